/*
 * Runs a song search screen whose picked result is either returned as an alarm ring song or added
 * to a given playlist, depending on the launching intent's extras. Typing sends a suggestion
 * request, and its singer and song suggestions are interleaved into a list. Submitting, tapping a
 * history entry or suggestion, or pulling down runs a full search through a TextUnderstander. Full
 * and paging results both reach the main-thread handler as raw strings, which a Setmantic instance
 * parses before calling semanticListener to fill resultSongs. search, loadMore and
 * semanticListener share loadingMore, pageIndex, pageSize, nextQarec and totalPages, so callers
 * reset pageIndex to 1 before each fresh search.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.log.Logger;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchByQarecContent;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.voice.Setmantic;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AssSearch;
import com.iflytek.vbox.embedded.network.http.entity.response.AssSearchResParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.AssociateAdapter;
import com.solvirio.adapter.SearchHistoryAdapter;
import com.solvirio.adapter.SongSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, pull-to-refresh listener and history-delete listener, so
 * onClick, onRefresh and onItemDelete below are wired in initViews.
 */
public class PureSearchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, SearchHistoryAdapter.HistoryDeleteListener {
	/**
	 * Request parameters and raw responses of the full, paging and suggestion requests are all
	 * written through this logger.
	 */
	private static final Logger LOG = Logger.log2File("QASearch");
	private EditText searchEdit;
	private ImageView clearButton;
	private PullToRefreshListView resultList;
	private ListView emptyListView;
	private TextView cancelButton;
	private View tagView;
	private LinearLayout emptyLayout;
	private LinearLayout noWifiLayout;
	private SearchHistoryAdapter historyAdapter;
	private List<SongInfoResult> resultSongs = new ArrayList<SongInfoResult>();
	/**
	 * historyList is what the history adapter shows, and savedHistory is what was last read from
	 * ApplicationPrefsManager; once history is non-null both refer to the same list.
	 */
	public List<String> historyList = new ArrayList<String>();
	public List<String> savedHistory = new ArrayList<String>();
	private SongSearchAdapter resultAdapter;
	/**
	 * Index into resultSongs of the last tapped result row, derived from the list position in
	 * resultClickListener.
	 */
	private int selectedIndex = 0;
	private View historyFooter = null;
	private TextView clearHistoryView = null;
	private String lastSearchText;
	private TextUnderstander understander;
	/**
	 * 1-based page number; search callers reset it to 1, and loadMore increments it before each
	 * paging request.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent with paging requests, taken from the first search's "size" field, or from the
	 * result count when that field is empty.
	 */
	private int pageSize = 30;
	/**
	 * Paging cursor from the last full search response; loadMore is skipped while it is null.
	 */
	private String nextQarec = null;
	/**
	 * True while a paging request is the latest one, so results are appended and error screens are
	 * not swapped in.
	 */
	private boolean loadingMore = false;
	private String lastQuery = null;
	private ListView associateListView;
	private List<AssSearch> associateItems = new ArrayList<AssSearch>();
	private AssociateAdapter associateAdapter;
	/**
	 * Set just before the code itself puts text into searchEdit, so the TextWatcher skips one
	 * suggestion request; the watcher clears it on that change.
	 */
	private boolean suppressSearch = false;
	/**
	 * Message 0 carries a raw search result string into Setmantic on the main thread, and message
	 * 3 carries a RemotePlayList to send.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// If Setmantic or its voice-search listener is missing, a new one is created
					// and wired to semanticListener before the string is handed over.
					if (voiceSemantic != null && voiceSemantic.getOnVoiceSearchListener() != null) {
						voiceSemantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, (String) msg.obj);
					} else {
						voiceSemantic = new Setmantic();
						voiceSemantic.setSetManticListener(semanticListener);
						voiceSemantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, (String) msg.obj);
					}
					break;
				case 3:
					pendingPlaylist = (RemotePlayList) msg.obj;
					// A playlist whose first song has a non-empty uri is sent at once; otherwise
					// only the waiting dialog is shown.
					if (!StringUtil.isEmpty(pendingPlaylist.mSongItemList.get(0).uri)) {
						CloudCmdManager.getInstance().sendPlayListCmd(pendingPlaylist, 1, PureSearchActivity.this);
					} else {
						showWaitingDialog(123);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras supply either the target playlist or the alarm flag; with neither, the
		// activity finishes.
		playlistInfo = (Playlistinfo) getIntent().getExtras().getSerializable("add_to_playlistNo");
		fromAlarm = getIntent().getBooleanExtra("alarm_ring_song", false);
		if (playlistInfo == null && !fromAlarm)
			finish();
		setContentView(R.layout.pure_search_activity_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.song_list_empty);
		noWifiLayout = (LinearLayout) findViewById(R.id.song_list_nowifi);
		reqManager = new ReqManager();
		initViews();
		// The screen starts on the history view, which also loads history through refreshHistory.
		showState(ShowState.emptySHow);
		// semanticListener receives the parsed songs of every result that the handler passes to
		// this Setmantic.
		voiceSemantic = new Setmantic();
		voiceSemantic.setSetManticListener(semanticListener);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_et_id);
		searchEdit.addTextChangedListener(searchWatcher);
		clearButton = (ImageView) findViewById(R.id.clear_edtext_id);
		tagView = findViewById(R.id.tag_tv);
		clearButton.setOnClickListener(this);
		resultList = (PullToRefreshListView) findViewById(R.id.list_view);
		resultList.setOnRefreshListener(this);

		emptyListView = (ListView) findViewById(R.id.list_view_empty);
		associateListView = (ListView) findViewById(R.id.listview_associate);
		associateAdapter = new AssociateAdapter(this, associateItems, "");
		associateListView.setAdapter(associateAdapter);
		associateListView.setOnItemClickListener(associateClickListener);
		// Footer row whose text1 view clears all history; its clicks are handled in onClick.
		historyFooter = LayoutInflater.from(this).inflate(R.layout.auto_text_item, null);
		clearHistoryView = (TextView) historyFooter.findViewById(R.id.text1);
		clearHistoryView.setOnClickListener(this);
		savedHistory = ApplicationPrefsManager.getInstance().getHistory();

		// Footer and adapter are attached only when history exists; refreshHistory creates them
		// later otherwise.
		if (savedHistory != null && savedHistory.size() > 0) {
			clearHistoryView.setText(getString(R.string.empty_al));
			historyList = savedHistory;
			historyAdapter = new SearchHistoryAdapter(this, historyList, this);
			emptyListView.addFooterView(historyFooter);
			emptyListView.setAdapter(historyAdapter);
		}

		resultAdapter = new SongSearchAdapter(PureSearchActivity.this, resultSongs);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(resultClickListener);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// The search key or an unspecified action such as Enter starts a fresh search from
				// page 1; returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

					String searchText = searchEdit.getText().toString();
					if (Util.isNetworkAvailable(PureSearchActivity.this)) {
						if (searchText != null) {
							showWaitingDialog(1);
							pageIndex = 1;
							search(searchText);
						}
					} else {
						ToastUtil.toast(getString(R.string.request_net_error));
					}
					return true;
				}
				return false;
			}
		});
		cancelButton = (TextView) findViewById(R.id.cancel_search);
		cancelButton.setOnClickListener(this);
		emptyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWaitingDialog(1);
				pageIndex = 1;
				// Without this flag, the setText below would make the watcher cancel the shared
				// understander and replace the full search with a suggestion request.
				suppressSearch = true;
				search(historyList.get(position));
				searchEdit.setText(historyList.get(position));
				// Puts the cursor after the filled-in text.
				searchEdit.setSelection(historyList.get(position).length());
			}
		});
	}

	/**
	 * Runs a full search for a tapped suggestion, using the same suppress flag as history taps so
	 * setText does not start a suggestion request.
	 */
	AdapterView.OnItemClickListener associateClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showWaitingDialog(1);
			pageIndex = 1;
			suppressSearch = true;
			AssSearch item = associateItems.get(position);
			String text = "";
			if (StringUtil.isNotBlank(item.song)) {
				// A suggestion with a song becomes singer, then the character 的, then song, e.g.
				// singer "A" and song "B" give "A的B"; a blank song leaves only the singer.
				text = new StringBuffer().append(item.singer).append("的").append(item.song).toString();
			} else {
				text = item.singer;
			}
			searchEdit.setText(text);
			search(text);
		}
	};

	/**
	 * Rereads saved history, creates the adapter and footer the first time history is non-null,
	 * and hides both list and footer when history is empty; a null result leaves the views as they
	 * were.
	 */
	private void refreshHistory() {
		savedHistory = ApplicationPrefsManager.getInstance().getHistory();
		historyList.clear();
		if (savedHistory != null) {
			historyList = savedHistory;
			if (historyAdapter != null)
				historyAdapter.updateItems(historyList);
			else {
				historyAdapter = new SearchHistoryAdapter(this, historyList, this);
				emptyListView.addFooterView(historyFooter);
				emptyListView.setAdapter(historyAdapter);
			}
			if (savedHistory.size() == 0) {
				historyFooter.setVisibility(View.GONE);
				emptyListView.setVisibility(View.GONE);
			} else {
				historyFooter.setVisibility(View.VISIBLE);
				emptyListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends a fresh full search: cancels any running request, saves non-blank text to history, and
	 * sends doit=songsearch with version "4.2" for a VIP device that is not low version, else
	 * "4.0". It does not reset pageIndex; callers do.
	 */
	private void search(String searchText) {

		if (understander != null)
			understander.cancel();

		// Marks the latest request as a fresh search so results replace the list and errors may
		// swap screens.
		loadingMore = false;
		lastSearchText = searchText;
		if (StringUtil.isNotBlank(searchText)) {
			ApplicationPrefsManager.getInstance().saveOneHistory(searchText);
		}
		if (!searchText.equals(lastQuery)) {
			lastQuery = searchText;
		}

		MSCSearchContent searchContent = new MSCSearchContent();
		searchContent.setSearchcontent(searchText);
		searchContent.setPlayreslevel(ChatApplication.mode);
		String reqParam;
		if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion())
			reqParam = JsonUtil.toJson(new MSCRequestEntity(searchContent, "4.2"));
		else
			reqParam = JsonUtil.toJson(new MSCRequestEntity(searchContent, "4.0"));
		LOG.v("First_songsearch:    " + reqParam);
		understander = TextUnderstander.createTextUnderstander(this, null);
		understander.setParameter("params", null);
		understander.setParameter("domain", "iat");
		understander.setParameter("params", "doit=" + "songsearch");
		understander.understandText(reqParam, new TextUnderstanderListener() {

			@Override
			public void onError(SpeechError error) {
				LOG.v("First_songsearch_resulet:    " + error.getErrorCode() + "---" + error.getErrorDescription());
				String error_msg = "";
				// Codes 10001, 10002 and 10114 map to the network error text, and 10003 and all
				// others to the no-song text; the chosen text later picks the no-wifi or empty
				// layout.
				switch (error.getErrorCode()) {
					case 10003:
						error_msg = getString(R.string.msc_no_song);
						break;
					case 10001:
					case 10002:
					case 10114:
						error_msg = getString(R.string.request_net_error);
						break;
					default:
						error_msg = getString(R.string.msc_no_song);
						break;
				}

				dismissWaitingDialog();
				resultList.onRefreshComplete();
				ToastUtil.toast(error_msg);
				// After an error only pulling down is allowed, so no page beyond the current one
				// is requested.
				resultList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				// A failed fresh search hides every list and shows one error layout, while a
				// running paging flow keeps its shown results.
				if (!loadingMore) {
					if (error_msg.equals(getString(R.string.request_net_error))) {
						noWifiLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						noWifiLayout.setVisibility(View.GONE);
					}
					emptyListView.setVisibility(View.GONE);
					resultList.setVisibility(View.GONE);
					associateListView.setVisibility(View.GONE);
					tagView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResult(UnderstanderResult result) {
				// Results are not shown here. The raw string goes to handler on the main thread,
				// where the Setmantic listener parses it and calls semanticListener.onSuccess or
				// onFailed. Only the paging cursor and page size are read in this callback.
				handler.sendMessage(handler.obtainMessage(0, result.getResultString()));
				LOG.v("First_songsearch_resulet:    " + result.getResultString());
				try {
					// The response's "respparam" is itself a JSON string holding "qareccontent",
					// stored as the paging cursor, and "size"; an empty size gives 0, which
					// onSuccess replaces with the result count. A parse failure leaves the
					// previous cursor and size.
					JSONObject object = new JSONObject(result.getResultString());
					String respparam = object.getString("respparam");
					JSONObject respparamJson = new JSONObject(respparam);
					nextQarec = respparamJson.getString("qareccontent");
					String size = respparamJson.getString("size");
					if (StringUtil.isNotEmpty(size)) {
						pageSize = Integer.parseInt(size);
					} else {
						pageSize = 0;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Page count from the last paging response's "pagetotal"; 0 means none was read, which stops
	 * further pull-up paging in onSuccess.
	 */
	private int totalPages = 0;

	/**
	 * Requests the next page by cursor with doit=songsearchbyqarec; pageIndex is incremented
	 * first, so the first call after a fresh search asks for page 2 with pageSize items.
	 */
	private void loadMore(String mNextQarec) {
		loadingMore = true;
		pageIndex++;
		MSCSearchByQarecContent qarecContent = new MSCSearchByQarecContent();
		qarecContent.setQareccontent(mNextQarec);
		qarecContent.setPlayreslevel(ChatApplication.mode);
		String reqParam;
		if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
			reqParam = JsonUtil.toJson(new MSCRequestEntity(qarecContent, "4.2", pageSize, pageIndex));
		} else {
			reqParam = JsonUtil.toJson(new MSCRequestEntity(qarecContent, "4.0", pageSize, pageIndex));
		}
		LOG.v("songsearchbyqarec:    " + reqParam);
		understander = TextUnderstander.createTextUnderstander(this, null);
		understander.setParameter("domain", "iat");
		understander.setParameter("params", "doit=" + "songsearchbyqarec");
		understander.understandText(reqParam, new TextUnderstanderListener() {

			@Override
			public void onError(SpeechError error) {
				LOG.v("songsearchbyqarec_result:    " + error.getErrorCode() + "---" + error.getErrorDescription());
				String error_msg = "";
				switch (error.getErrorCode()) {
					case 10003:
						error_msg = getString(R.string.msc_no_song);
						break;
					case 10001:
					case 10002:
					case 10114:
						error_msg = getString(R.string.request_net_error);
						break;
					default:
						error_msg = getString(R.string.msc_no_song);
						break;
				}

				// Unlike search, this error path shows no toast.
				dismissWaitingDialog();
				resultList.onRefreshComplete();
				resultList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				// loadMore has already set loadingMore to true, so this block runs only if a fresh
				// search cleared it before the error arrived.
				if (!loadingMore) {
					if (error_msg.equals(getString(R.string.request_net_error))) {
						noWifiLayout.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						noWifiLayout.setVisibility(View.GONE);
					}
					emptyLayout.setVisibility(View.VISIBLE);
					emptyListView.setVisibility(View.GONE);
					resultList.setVisibility(View.GONE);
					associateListView.setVisibility(View.GONE);
					tagView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResult(UnderstanderResult result) {
				handler.sendMessage(handler.obtainMessage(0, result.getResultString()));
				LOG.v("songsearchbyqarec_result:    " + result.getResultString());
				try {
					JSONObject object = new JSONObject(result.getResultString());
					// Paging responses carry "respqrybase" as a JSON string whose "pagetotal"
					// gives totalPages.
					String respparam = object.getString("respqrybase");
					JSONObject respparamJson = new JSONObject(respparam);
					totalPages = respparamJson.getInt("pagetotal");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		// The cancel button's label is switched by the watcher, so one button either closes the
		// screen or acts as a search button.
		switch (v.getId()) {
			case R.id.clear_edtext_id:
				if (searchEdit != null) {
					// Emptying the field makes the watcher cancel requests and switch back to the
					// history view.
					searchEdit.setText("");
				}
				showSoftInputDelayed();
				break;
			case R.id.cancel_search:
				// The label equals the cancel text only while the field is blank, so a blank field
				// closes the screen.
				if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.cancel))) {
					finish();
				} else {
					String searchText = searchEdit.getText().toString();
					if (Util.isNetworkAvailable(PureSearchActivity.this)) {
						if (searchText != null) {
							showWaitingDialog(1);
							pageIndex = 1;
							search(searchText);
						}
					} else {
						ToastUtil.toast(getString(R.string.request_net_error));
					}
				}
				break;

			case R.id.text1://清空历史
				ApplicationPrefsManager.getInstance().deleteAllHistory();
				refreshHistory();
				break;
		}

	}

	/**
	 * Called from onDestroy and from showState for the history and suggestion views; its body is
	 * empty.
	 */
	public void onReachEnd() {

	}

	TextWatcher searchWatcher = new TextWatcher() {

		CharSequence lastText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastText = s;
			// Non-blank text turns the button into a search button and, unless suppressed, cancels
			// the running request and starts a suggestion request; as understander is shared, a
			// full search still running is cancelled too.
			if (StringUtil.isNotBlank(s)) {
				cancelButton.setText(getString(R.string.search));
				clearButton.setVisibility(View.VISIBLE);
				if (!suppressSearch) {
					if (PureSearchActivity.this.understander != null && PureSearchActivity.this.understander.isUnderstanding()) {
						PureSearchActivity.this.understander.cancel();
					}
					searchSong(lastText.toString());
				} else {
					suppressSearch = false;
				}
			} else {
				// Blank text cancels any running request, clears the suggestions and returns to
				// the history view.
				cancelButton.setText(getString(R.string.cancel));
				clearButton.setVisibility(View.GONE);
				if (PureSearchActivity.this.understander != null && PureSearchActivity.this.understander.isUnderstanding()) {
					PureSearchActivity.this.understander.cancel();
				}
				associateItems.clear();
				showState(ShowState.emptySHow);
				associateAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sends a suggestion request with the same content and version rule as search, and adds a
	 * "type=associa" parameter. It neither saves history nor touches paging state; errors are
	 * ignored.
	 */
	private void searchSong(String text) {
		MSCSearchContent contentAss = new MSCSearchContent();
		contentAss.setSearchcontent(text);
		contentAss.setPlayreslevel(ChatApplication.mode);
		String reqParamAss;
		if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion())
			reqParamAss = JsonUtil.toJson(new MSCRequestEntity(contentAss, "4.2"));
		else
			reqParamAss = JsonUtil.toJson(new MSCRequestEntity(contentAss, "4.0"));
		LOG.v("First_songsearch:    " + reqParamAss);
		understander = TextUnderstander.createTextUnderstander(this, null);
		understander.setParameter("params", null);
		understander.setParameter("domain", "iat");
		understander.setParameter("params", "doit=" + "songsearch");
		understander.setParameter("params", "type=associa");
		understander.understandText(reqParamAss, new TextUnderstanderListener() {
			@Override
			public void onError(SpeechError error) {
			}

			@Override
			public void onResult(UnderstanderResult result) {
				showAssociateResult(result.getResultString());
			}
		});
	}

	private void showAssociateResult(String resultString) {
		// The suggestion response's respparam.qareccontent is another JSON string, parsed into
		// singerinfo and songinfo lists.
		String qareccontent = JsonUtil.fromJson(resultString, SongsearchResult.class).respparam.qareccontent;
		AssSearchResParam result = JsonUtil.fromJson(qareccontent, AssSearchResParam.class);
		mergeAssociates(result.singerinfo, result.songinfo);
		showState(ShowState.assSHow);
		associateAdapter.notifyDataSetChanged();
	}

	// Interleaves singer and song suggestions, then appends the remainder of the longer list
	private void mergeAssociates(List<AssSearch> singerInfo, List<AssSearch> songInfo) {
		associateItems.clear();

		if (singerInfo == null && songInfo != null) {
			associateItems.addAll(songInfo);
		} else if (songInfo == null && singerInfo != null) {
			associateItems.addAll(singerInfo);
		} else if (singerInfo != null && songInfo != null) {
			// Example: singers S1, S2, S3 and songs G1 give min 1, so the list becomes S1, G1, S2,
			// S3; if both lists are null, associateItems stays empty.
			int singerSize = singerInfo.size();
			int songSize = songInfo.size();
			int min = singerSize > songSize ? songSize : singerSize;
			for (int i = 0; i < min; i++) {
				associateItems.add(singerInfo.get(i));
				associateItems.add(songInfo.get(i));
			}
			if (singerSize > min) {
				for (int i = min; i < singerSize; i++) {
					associateItems.add(singerInfo.get(i));
				}
			} else if (songSize > min) {
				for (int i = min; i < songSize; i++) {
					associateItems.add(songInfo.get(i));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onReachEnd();
	}

	/**
	 * Switches which of the history list, suggestion list and result list is visible, hiding the
	 * empty and no-wifi layouts in each case.
	 */
	private void showState(ShowState state) {
		switch (state) {
			case emptySHow:
				// History is reread so the list matches what is saved before it is shown.
				refreshHistory();
				emptyListView.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				tagView.setVisibility(View.VISIBLE);
				associateListView.setVisibility(View.GONE);
				onReachEnd();
				break;
			case resultSHow:
				emptyListView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				tagView.setVisibility(View.GONE);
				associateListView.setVisibility(View.GONE);
				break;
			case assSHow:
				associateListView.setVisibility(View.VISIBLE);
				emptyListView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				tagView.setVisibility(View.GONE);
				onReachEnd();
				break;
		}
	}

	private AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is shifted down by one so that position 1 maps to resultSongs.get(0).
			selectedIndex = position - 1;
			// In alarm mode the tapped song goes back to the caller as a RemoteSong under
			// "alarm_ring_song" and the screen closes; otherwise its Resid is added to the target
			// playlist.
			if (fromAlarm) {
				Intent intent = new Intent();
				intent.putExtra("alarm_ring_song", new RemoteSong(resultSongs.get(selectedIndex)));
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				collectPlaylist(playlistInfo.playlistno, resultSongs.get(selectedIndex).Resid);
			}
		}
	};
	RemotePlayList pendingPlaylist = null;

	/**
	 * Receives parsed songs for both full and paging responses; loadingMore decides whether they
	 * replace or extend resultSongs.
	 */
	private Setmantic.ISetManticSearchListener semanticListener = new Setmantic.ISetManticSearchListener() {

		@Override
		public void onSuccess(List<SongInfoResult> result, String sid, String presetTitle, String recordPath) {
			if (!loadingMore)
				resultSongs.clear();
			String resultids = "";
			for (SongInfoResult resultss : result) {
				resultids += resultss.Resid + "|";
			}
			for (SongInfoResult resulettt : result) {
				resultSongs.add(resulettt);
			}
			// When the first response had an empty size, pageSize becomes the first page's count,
			// e.g. 20 songs give pageSize 20 for later paging.
			if (!loadingMore && pageSize == 0)
				pageSize = resultSongs.size();
			resultAdapter.setSongs(resultSongs);
			emptyLayout.setVisibility(View.GONE);
			showState(ShowState.resultSHow);

			dismissWaitingDialog();
			resultList.onRefreshComplete();
			if (loadingMore) {//是加载更多
				// After a page, pulling up stays enabled only while totalPages is known and not
				// yet reached, e.g. totalPages 3 allows it after page 2 but not after page 3.
				if (totalPages != pageIndex && totalPages != 0) {
					resultList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					resultList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			} else {
				// After a fresh search, pulling up for more is enabled only when more than 10
				// songs came back.
				if (resultSongs.size() > 10) {
					resultList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					resultList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			}

		}

		@Override
		public void onFailed(String error_msg) {
			dismissWaitingDialog();
			if (!loadingMore)
				resultSongs.clear();
			resultAdapter.setSongs(resultSongs);
			resultList.onRefreshComplete();
			resultList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			if (!loadingMore) {
				emptyLayout.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
				emptyListView.setVisibility(View.GONE);
				resultList.setVisibility(View.GONE);
				tagView.setVisibility(View.GONE);
				associateListView.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * The three screens that showState can switch between: history, results and suggestions.
	 */
	enum ShowState {
		emptySHow, resultSHow, assSHow
	}

	@Override
	public void onItemDelete(String value) {
		ApplicationPrefsManager.getInstance().deleteOneHistory(value);
		refreshHistory();
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Pulling down reruns the last full search, or the field text if none ran yet, and resets
		// pageIndex to 1; search does not read pageIndex, so resetting it afterwards is enough.
		if (resultList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			if (lastSearchText != null)
				search(lastSearchText);
			else {
				String searchText = searchEdit.getText().toString();
				if (Util.isNetworkAvailable(this)) {
					if (searchText != null) {
						showWaitingDialog(1);
						search(searchText);
					}
				} else {
					ToastUtil.toast(getString(R.string.request_net_error));
				}
			}
			pageIndex = 1;

		} else if (resultList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// Pulling up loads the next page only once a search response has supplied a cursor.
			if (nextQarec != null)
				loadMore(nextQarec);
		}
	}

	/**
	 * Target playlist from the launching intent, used when fromAlarm is false.
	 */
	private Playlistinfo playlistInfo;
	private boolean fromAlarm;
	private ReqManager reqManager;
	private Setmantic voiceSemantic;

	//添加到指定歌单
	private void collectPlaylist(String addplaylistNo, String resid) {
		String operateType = "1";
		// A success toast appears only when the response reports success; a failed response or a
		// network error each shows its own toast.
		reqManager.operuserplaylistres(operateType, addplaylistNo, resid, new ReqManager.ReqListener<NullResult>() {

			@Override
			public void onResult(ResponseEntity<NullResult> t) {
				if (t.isSuccess()) {
					ToastUtil.toast("收藏到歌单成功");
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> t) {
				ToastUtil.toast("收藏到歌单失败");
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtil.toast(getString(R.string.request_net_error));
			}
		});
	}
}

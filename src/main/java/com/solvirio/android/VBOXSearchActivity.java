/*
 * Runs a music search screen: a keyword comes from the edit box, a hot word, a history row or a
 * suggestion, and executeSearch sends it as a class search through TextUnderstander, whose reply
 * handleSearchResponse splits into song, album, song-menu and radio lists shown on ViewPager
 * pages. When miguVip is set and no Bluetooth headset is selected, searchByKeyword also asks the
 * device through CloudCmdManager, and refreshResultViews shows results only once both mscDone and
 * cloudDone are true. Further song pages come from loadMoreResults and voiceSearchListener.
 * Tapping a result plays it on the device or on the Bluetooth player. The result lists are cleared
 * and refilled in place, never reassigned, and their adapters are notified after each change.
 */
package com.solvirio.android;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.image.FrescoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchByQarecContent;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.android.view.UnequalLabelLayout;
import com.iflytek.vbox.android.view.UnequalLabelLayout.IMyLayoutOnClickListener;
import com.iflytek.vbox.android.voice.Setmantic;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SongSearchKeyEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.AssSearch;
import com.iflytek.vbox.embedded.network.http.entity.response.AssSearchResParam;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HotwordResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlayInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SingerPic;
import com.iflytek.vbox.embedded.network.http.entity.response.Singerinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchRespbase;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.AssociateAdapter;
import com.solvirio.adapter.RadioInfoAdapter;
import com.solvirio.adapter.SearchEmptyAdapter;
import com.solvirio.adapter.SearchEmptyAdapter.SearchEmptyDeleteListener;
import com.solvirio.adapter.ViewPagerAdapter;
import com.solvirio.android.data.RecordItem;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.android.songlist.SingerAlbumSongListActivity;
import com.solvirio.android.songlist.SingerSongListActivity;
import com.solvirio.android.songlist.SongListAdapter.SongListShowWindowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vbox 搜索页Activity
 */
public class VBOXSearchActivity extends BaseEnterActivity implements
		OnClickListener, OnRefreshListener<SwipeMenuListView>, SearchEmptyDeleteListener, SongListShowWindowListener {

	/**
	 * Holds only the views in pageViews, so index 0 is the song page and index 1 is the radio
	 * page; tab clicks and the click listener both rely on that order.
	 */
	private ViewPager resultPager;
	private TextView tabSingle;
	private TextView tabAlbum;
	private TextView tabSongMenu;
	private TextView tabRadio;
	
	/**
	 * Built over pageViews; load-more callbacks notify it after changing songResults.
	 */
	private ViewPagerAdapter pagerAdapter;
	private View singlePageView;
	private View albumPageView;
	private View songMenuPageView;
	private View radioPageView;
	
	/**
	 * Each page has its own pull-to-refresh list and empty view, taken from its own copy of the
	 * same inflated layout.
	 */
	private PullToRefreshListView singleList;
	private PullToRefreshListView albumList;
	private PullToRefreshListView songMenuList;
	private PullToRefreshListView radioList;
	
	private LinearLayout singleEmptyView;
	private LinearLayout albumEmptyView;
	private LinearLayout songMenuEmptyView;
	private LinearLayout radioEmptyView;
	
	/**
	 * Each adapter is built over the result list of the same name, with the second argument
	 * telling the adapter which kind of row to draw.
	 */
	private RadioInfoAdapter singleAdapter;
	private RadioInfoAdapter albumAdapter;
	private RadioInfoAdapter songMenuAdapter;
	private RadioInfoAdapter radioAdapter;
	
	private ImageView backButton;
	
	/**
	 * Added as an extra header row on singleList only while the latest response carries singer
	 * info, which moves every song row down by one position.
	 */
	private View singerHeaderView;
	private SimpleDraweeView singerImage;
	private TextView singerNameView;
	private TextView songCountView;
	/**
	 * Replaced by each search response and set to null when the response has none; the header
	 * click opens the singer page only when it is non-null.
	 */
	private Singerinfo singerInfo;
	/**
	 * Last keyword passed to executeSearch; playSongByName and playSongById pass it as the name of
	 * the one-song playlist they build.
	 */
	private String currentKeyword;
	/**
	 * Compared with each radio item's resourceid in playlistRequestListener; a match is moved to
	 * the front of the playlist.
	 */
	private String currentSongId;
	/**
	 * Created in initSearchList and used for the hot word request.
	 */
	private ReqManager reqManager;
	
	private PullToRefreshListView historyListView;
	
	private View hotWordView;
	private UnequalLabelLayout hotWordLayout;
	
	private SearchEmptyAdapter historyAdapter;
	/**
	 * Most recent understander started by a search, suggestion or load-more request; it is
	 * cancelled before a new search so an old reply does not overwrite newer results.
	 */
	private TextUnderstander textUnderstander;
	/**
	 * Cleared to null in onDestroy; loadMoreResults recreates it if it is missing.
	 */
	private Setmantic setmantic;
	private ListView associateListView;
	private AssociateAdapter associateAdapter;
	private EditText searchEdit;
	/**
	 * Statistics parameters for one search; executeSearch replaces the map, and both its callbacks
	 * and handleSearchResponse add to it before the event is sent.
	 */
	private HashMap<String, String> logParams;
	private ImageView clearButton;
	private LinearLayout classResultLayout;
	
	/**
	 * Reloaded from preferences by loadHistory each time the history panel is shown.
	 */
	private List<String> historyKeywords = new ArrayList<String>();
	/**
	 * Filled by mergeAssociateResults with singer and song suggestions interleaved.
	 */
	private List<AssSearch> associateResults = new ArrayList<AssSearch>();
	/**
	 * True means the next text change asks for suggestions; code that calls setText for a search
	 * sets it false first, and the watcher consumes that one skip by setting it back to true.
	 */
	private boolean skipAssociate = true;
	/**
	 * Total number of songs reported for the song class of the last search; -1 until a response
	 * with a song class arrives.
	 */
	private int totalCount = -1;

	private List<View> pageViews = new ArrayList<View>();

	private List<QaClassItem> songResults = new ArrayList<QaClassItem>();
	/**
	 * Songs returned by the device for the current search; refreshResultViews copies them into
	 * songResults for miguVip users.
	 */
	private List<QaClassItem> voiceResults = new ArrayList<QaClassItem>();
	private List<QaClassItem> albumResults = new ArrayList<QaClassItem>();
	private List<QaClassItem> songMenuResults = new ArrayList<QaClassItem>();
	private List<QaClassItem> radioResults = new ArrayList<QaClassItem>();

	private SongMenuPopWindow songMenuPopup;

	/**
	 * True while an extra page is being fetched, so voiceSearchListener appends instead of
	 * replacing; executeSearch sets it back to false.
	 */
	private boolean loadingMore = false;
	/**
	 * One-based page of song results; reset to 1 per search and increased before each load-more
	 * request, so the first pull asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Count of songs from the first page, sent with every load-more request.
	 */
	private int loadedCount = 0;
	/**
	 * The rec text of the song class from the last response, sent back to the service to fetch
	 * further pages of the same search.
	 */
	private String qarecContent = "";
	/**
	 * Page total read from each load-more reply; 0 also stops further loading.
	 */
	private int totalPages = 0;
	/**
	 * Static, so one handler is shared by every instance of the screen; it only runs the loading
	 * timeout.
	 */
	private static Handler mainHandler = new Handler();
	private long searchStartTime;
	
	/**
	 * Latest text from the edit box, passed to the suggestion adapter so it can mark the typed
	 * keyword.
	 */
	private String inputText = "";
	/**
	 * Mirrors whether singerHeaderView is attached to singleList, so song clicks can skip that
	 * extra header row.
	 */
	private boolean singerFound = false;
	private View rootView;
	/**
	 * Each flag is set when its source has answered; executeSearch clears both at the start of
	 * every search.
	 */
	private boolean mscDone = false;
	private boolean cloudDone = false;
	
	/**
	 * Read from preferences in onCreate; it decides whether device search, the result wait and
	 * suggestions apply.
	 */
	private boolean miguVip = false;

	/**
	 * Receives the songs of further result pages; on the first page it replaces songResults, later
	 * pages are appended.
	 */
	private Setmantic.ISetManticSearchListener voiceSearchListener = new Setmantic.ISetManticSearchListener() {

		@Override
		public void onSuccess(List<SongInfoResult> arg0, String arg1,
							  String arg2, String arg3) {
			if(!loadingMore)
				songResults.clear();
			for (SongInfoResult songInfo : arg0) {
				songResults.add(toQaClassItem(songInfo));
			}

			// loadedCount is only set here when no first-page count was recorded yet, so a count
			// set by handleSearchResponse is kept.
			if(!loadingMore){
				if(loadedCount == 0)
					loadedCount = songResults.size();
			}
			pagerAdapter.notifyDataSetChanged();

			dismissLoading();
			singleList.onRefreshComplete();
			// During paging, pulling stops when the page just loaded is the last one; with
			// totalPages 3, page 2 keeps PULL_FROM_END and page 3 sets DISABLED, and a totalPages
			// of 0 disables it at once.
			if (loadingMore) {
				if(totalPages == pageNo || totalPages == 0)
					singleList.setMode(Mode.DISABLED);
				else
					singleList.setMode(Mode.PULL_FROM_END);
			}else{
				// Without paging, pulling stays on only when more than 10 songs are already
				// listed, so a list of 8 cannot be pulled for more.
				if(songResults.size() > 10)
					singleList.setMode(Mode.PULL_FROM_END);
				else
					singleList.setMode(Mode.DISABLED);
			}
		}

		// On failure a first-page search empties the song list, while a failed later page keeps
		// the songs already shown; either way pulling is turned off.
		@Override
		public void onFailed(String arg0) {
			dismissLoading();
			
			if(!loadingMore)
				songResults.clear();
			pagerAdapter.notifyDataSetChanged();
			singleList.onRefreshComplete();
			singleList.setMode(Mode.DISABLED);
		}
	};
	
	/**
	 * Registered in onCreate only when miguVip is set; it takes the device's answer to the search
	 * started in searchByKeyword.
	 */
	private ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener(){
		
		@Override
		public void onGetSearchContentByVboxResult(List<QaClassItem> rets){
			// A null answer leaves voiceResults empty rather than keeping the previous search's
			// songs.
			voiceResults.clear();
			if(rets != null)
				voiceResults.addAll(rets);
			// The flag must be set before refreshResultViews, which shows results only when
			// mscDone is also true.
			cloudDone = true;
			refreshResultViews();
		}
	};
	
	/**
	 * Shared by all four result lists, so it picks the data by the pager's current page, not by
	 * the list that was tapped.
	 */
	OnItemClickListener resultItemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			int index = arg2;
			// List positions are one ahead of the result index; on the song page a singer header
			// adds one more, so with singerFound true, position 3 reads songResults.get(1).
			index = index - 1;
			
			// Only two pages are added to the pager, so position 1 is the radio page.
			switch(resultPager.getCurrentItem()){
			case 0:
				// With a Bluetooth headset selected the device checks below are skipped and the
				// song is looked up for local playback.
				if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
					if(singerFound)
						index = index - 1;
					QaClassItem classItem = songResults.get(index);
					// A song with an id is fetched by id; otherwise it is searched by the text
					// singer的song built from the first entry of other.
					if (StringUtil.isNotBlank(classItem.songid)) {
						playSongById(classItem.songid, classItem.getSingerName());
					} else {
						playSongByName(classItem.other.get(0) + "的" + classItem.name, classItem.getSingerName());
					}
				}else{
					// The device path refuses to play while the phone is offline, the device is
					// disconnected, asleep, in pop mode or in a conversation; each case shows its
					// own message and returns.
					if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
						ToastUtil.toast(getString(R.string.phone_net_unlinked));
						return;
					}

					if (!CloudCmdManager.getInstance().isDesConnected()){
						ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
						return;
					}

					if(CloudCmdManager.getInstance().mVboxIsSleep){
						ToastUtil.toast(getString(R.string.vbox_offline_sleep));
						return;
					}
					if(CloudCmdManager.getInstance().isPopMode()){
						ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
						return;
					}
					if(CloudCmdManager.getInstance().isConversation()){
						ToastUtil.toast(getString(R.string.vbox_is_call));
						return;
					}
					
					if(singerFound)
						index = index - 1;
					QaClassItem classItem = songResults.get(index);

					// On a VIP device that is not a low version, the item is sent as a one-song
					// playlist without looking it up first.
					if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
						// All singer names in other are joined with a full-width comma, so ["A",
						// "B"] becomes "A，B".
						String singerName = "";
						if (classItem.other != null) {
							for (String ss : classItem.other) {
								if (StringUtil.isEmpty(singerName)) {
									singerName = ss;
								} else {
									singerName = singerName + "，" + ss;
								}
							}
						}
						RemotePlayList temList = new RemotePlayList("", "", 1, 1, 1, "", "", "");
						// A flag equal to "1" decides the song form: QQ or base VIP adds the plain
						// RemoteSong, else the migu base VIP flag adds one built with "2"; if no
						// flag is "1", no song is added before the command is sent.
						if(	StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip()) || 
							StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag())){
							RemoteSong remoteSong = new RemoteSong(classItem, singerName);
							temList.add(remoteSong);
						}else{
							
							if(StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())){
								RemoteSong remoteSong = new RemoteSong(classItem, singerName, "2");
								temList.add(remoteSong);
							}
						}
						
						CloudCmdManager.getInstance().sendPlayListCmd(temList, 1, VBOXSearchActivity.this);
						ToastUtil.toast(getString(R.string.vbox_will_play));
					} else {
						// Other devices get the song through the same id or name lookup used by
						// the Bluetooth path.
						if (StringUtil.isNotBlank(classItem.songid)) {
							playSongById(classItem.songid, classItem.getSingerName());
						} else {
							playSongByName(classItem.other.get(0) + "的" + classItem.name, classItem.getSingerName());
						}
					}
				}
				
				
				break;
			case 1:
				// Radio rows index radioResults at position minus one; no singer header is
				// attached to this list, so no further shift is needed.
				QaClassItem classItem = radioResults.get(arg2-1);
				if(classItem != null){
					RadioSongListActivity.launch(VBOXSearchActivity.this, classItem.radiono, classItem.radioname, Util.androidPicUrl(""));
				}
				break;
			case 2:
				// Opens the song list of a song-menu item by its name, passing an empty string as
				// the second value.
				QaClassItem classItem1 = songMenuResults.get(arg2-1);
				SingerAlbumSongListActivity.start(VBOXSearchActivity.this, classItem1.name, "");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the keyboard's search key and the unspecified action, and consumes them even when
	 * the box is empty or the network is down, so the key does nothing else.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				String keyword = searchEdit.getText().toString();
				if (Util.isNetworkAvailable(VBOXSearchActivity.this)) {
					if (StringUtil.isNotEmpty(keyword)) {
						// The loading view is shown before the search; each search path is
						// responsible for dismissing it.
						showLoading(1);
						searchByKeyword(keyword);
					}
				} else {
					ToastUtil.toast(getString(R.string.request_net_error));
				}
				result = true;
			}
			return result;
		}
	};

	/**
	 * Routes a keyword to one or two sources: with a Bluetooth headset selected, or when miguVip
	 * is false, only the text search runs; miguVip users also get a device search, and both must
	 * answer before results show.
	 */
	private void searchByKeyword(String keyword){
		if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
			executeSearch(keyword);
		}else{
			if (miguVip) {
				// A disconnected device or a failed play check ends the search here after closing
				// the loading view, and nothing is sent.
				if(!CloudCmdManager.getInstance().isDesConnected()){
					ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
					dismissLoading();
				}else{
					if(!QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()){
						dismissLoading();
					}else{
						// The device request is made first; executeSearch then clears mscDone and
						// cloudDone so they describe this search.
						CloudCmdManager.getInstance().getSongSearchContentByVbox(new SongSearchKeyEntity(keyword));
						executeSearch(keyword);
						// After 15 seconds the loading view is closed if either source has not
						// answered; the requests are not cancelled and no results are shown by
						// this timer.
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!mscDone || !cloudDone)
									dismissLoading();
							}
						}, 15 * 1000);
					}
				}
			} else {
				executeSearch(keyword);
			}
		}
	}
	
	
	
	/**
	 * Must run after initHotWords, because hotWordView is added as a header of the history list
	 * here.
	 */
	private void initSearchViews(){
		
		clearButton = (ImageView)findViewById(R.id.vbox_search_clear);
		clearButton.setOnClickListener(this);
		historyListView = (PullToRefreshListView)findViewById(R.id.search_listview);
		historyListView.setMode(Mode.DISABLED);
		
		SwipeMenuListView temListView = (SwipeMenuListView)historyListView.getRefreshableView();
		// The hot word header sits above the history rows, which is why historyItemClickListener
		// skips the first two positions.
		temListView.addHeaderView(hotWordView);
		
		associateListView = (ListView)findViewById(R.id.vbox_search_listview_associate);
		
		searchEdit = (EditText)findViewById(R.id.vbox_search_edit);
		// Both listeners are attached before any text is set, so later programmatic setText calls
		// still pass through the watcher.
		searchEdit.addTextChangedListener(inputWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);

		classResultLayout = (LinearLayout)findViewById(R.id.vbox_search_class_result);
		
		backButton = (ImageView) findViewById(R.id.base_title_back);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * The album and song-menu tabs are hidden, matching the pager, which only holds the song and
	 * radio pages.
	 */
	private void initResultTabs(){
		tabSingle = (TextView)findViewById(R.id.search_result_single);
		tabAlbum = (TextView)findViewById(R.id.search_result_album);
		tabSongMenu = (TextView)findViewById(R.id.search_result_songmenu);
		tabRadio = (TextView)findViewById(R.id.search_result_radio);
		
		tabSingle.setOnClickListener(this);
		tabAlbum.setOnClickListener(this);
		tabSongMenu.setOnClickListener(this);
		tabRadio.setOnClickListener(this);
		
		tabAlbum.setVisibility(View.GONE);
		tabSongMenu.setVisibility(View.GONE);
	}
	
	/**
	 * Builds four pages from one layout so each has its own list and empty view; only the song and
	 * radio pages are placed in pageViews.
	 */
	private void initMusicPages(){
		singlePageView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
		albumPageView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
		songMenuPageView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
		radioPageView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
		
		singerHeaderView = getLayoutInflater().inflate(R.layout.vbox_search_song_head_layout, null);
		singerHeaderView.setOnClickListener(this);
		singerImage = (SimpleDraweeView)singerHeaderView.findViewById(R.id.search_song_head_singerimg);
		singerNameView = (TextView)singerHeaderView.findViewById(R.id.search_song_head_singername);
		songCountView = (TextView)singerHeaderView.findViewById(R.id.search_song_head_songcount);
		
		
		
		singleList = (PullToRefreshListView)singlePageView.findViewById(R.id.vbox_music_listview);
		// Only the song list starts with pulling on and registers this activity as its refresh
		// listener; the other lists never page.
		singleList.setMode(Mode.PULL_FROM_END);
		singleList.setOnRefreshListener(this);
		albumList = (PullToRefreshListView)albumPageView.findViewById(R.id.vbox_music_listview);
		albumList.setMode(Mode.DISABLED);
		songMenuList = (PullToRefreshListView)songMenuPageView.findViewById(R.id.vbox_music_listview);
		songMenuList.setMode(Mode.DISABLED);
		radioList = (PullToRefreshListView)radioPageView.findViewById(R.id.vbox_music_listview);
		radioList.setMode(Mode.DISABLED);
		
		singleEmptyView = (LinearLayout)singlePageView.findViewById(R.id.vbox_music_empty);
		albumEmptyView = (LinearLayout)albumPageView.findViewById(R.id.vbox_music_empty);
		songMenuEmptyView = (LinearLayout)songMenuPageView.findViewById(R.id.vbox_music_empty);
		radioEmptyView = (LinearLayout)radioPageView.findViewById(R.id.vbox_music_empty);
		
		// Only the song adapter gets a listener, so only song rows can open the song menu popup
		// through onShowWindowClick.
		singleAdapter = new RadioInfoAdapter(this, songResults, 4);
		singleAdapter.setListener(this);
		albumAdapter = new RadioInfoAdapter(this, albumResults, 2);
		songMenuAdapter = new RadioInfoAdapter(this, songMenuResults, 1);
		radioAdapter = new RadioInfoAdapter(this, radioResults, 3);
		
		((SwipeMenuListView)singleList.getRefreshableView()).setAdapter(singleAdapter);
		((SwipeMenuListView)albumList.getRefreshableView()).setAdapter(albumAdapter);
		((SwipeMenuListView)songMenuList.getRefreshableView()).setAdapter(songMenuAdapter);
		((SwipeMenuListView)radioList.getRefreshableView()).setAdapter(radioAdapter);
		
		singleList.setOnItemClickListener(resultItemClickListener);
		albumList.setOnItemClickListener(resultItemClickListener);
		songMenuList.setOnItemClickListener(resultItemClickListener);
		radioList.setOnItemClickListener(resultItemClickListener);
		
		
		// 默认加入两个个数据（单曲 和 电台）
		pageViews.add(singlePageView);
		pageViews.add(radioPageView);
	}
	
	/**
	 * Converts a song from the paging reply into the item type used by the song list; other holds
	 * exactly one singer name, which the click handler reads as other.get(0).
	 */
	private QaClassItem toQaClassItem(SongInfoResult sInfo) {

		QaClassItem classItem = new QaClassItem();
		classItem.name = sInfo.SongName;
		List<String> other = new ArrayList<String>();
		other.add(sInfo.SingerName);
		classItem.other = other;
		classItem.songid = sInfo.Resid;

		return classItem;
	}

	/**
	 * Needs pageViews filled by initMusicPages first; the offscreen limit equals the page count,
	 * so both pages stay built while switching.
	 */
	private void initViewPager(){
		pagerAdapter = new ViewPagerAdapter(pageViews);
		resultPager = (ViewPager)findViewById(R.id.search_result_viewpager);
		resultPager.setOnPageChangeListener(pageChangeListener);
		resultPager.setOffscreenPageLimit(pageViews.size());
		resultPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Selects the song tab and page; it must run after initViewPager because it moves resultPager.
	 */
	private void selectFirstTab() {
		tabSingle.setSelected(true);
		tabAlbum.setSelected(false);
		tabSongMenu.setSelected(false);
		tabRadio.setSelected(false);
		resultPager.setCurrentItem(0);
	}

	/**
	 * Needs historyListView and associateListView from initSearchViews; it also starts the hot
	 * word request, whose listener fills hotWordLayout and shows the history panel.
	 */
	private void initSearchList(){
		setmantic = new Setmantic();
		setmantic.setSetManticListener(voiceSearchListener);
		
		historyAdapter = new SearchEmptyAdapter(this, historyKeywords, this);
		SwipeMenuListView temListView = (SwipeMenuListView)historyListView.getRefreshableView();
		temListView. setFooterDividersEnabled(false);
		
		((SwipeMenuListView)historyListView.getRefreshableView()).setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(historyItemClickListener);
		reqManager = new ReqManager();
		
		reqManager.getHotwordResList(0, "5", hotWordListener);
		
		associateAdapter = new AssociateAdapter(this, associateResults, inputText);
		associateListView.setAdapter(associateAdapter);
		associateListView.setOnItemClickListener(associateItemClickListener);

		songMenuPopup = new SongMenuPopWindow(this);
	}
	
	/**
	 * Each hot word view carries its keyword as its tag; skipAssociate is cleared before setText
	 * so filling the box does not also ask for suggestions.
	 */
	private void initHotWords(){
		hotWordView = LayoutInflater.from(this).inflate(R.layout.vbox_search_hot_item_layout, null);
		hotWordLayout = (UnequalLabelLayout)hotWordView.findViewById(R.id.unequal_label_layout);
		hotWordLayout.setMyLayoutOnclickListener(new IMyLayoutOnClickListener() {
			
			@Override
			public void onClick(View view) {
				showLoading(0);
				String keyword = (String)view.getTag();
				skipAssociate = false;
				searchEdit.setText(keyword);
				searchEdit.setSelection(keyword.length());
				searchByKeyword(keyword);
			}
		});
	}
	
	/**
	 * Switches panels as the user types: non-blank text asks for suggestions unless a skip is
	 * pending, blank text clears suggestions and returns to the history and hot word panel.
	 */
	TextWatcher inputWatcher = new TextWatcher() {

		private CharSequence lastText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			 lastText = s;
			 inputText = s.toString();
			 if(StringUtil.isNotBlank(s)){
				 clearButton.setVisibility(View.VISIBLE);
				 // A pending request is cancelled before the next one, so only suggestions for the
				 // latest text arrive.
				 if(skipAssociate){
					 if (textUnderstander != null && textUnderstander.isUnderstanding()) {
						 textUnderstander.cancel();
					 }
					
					// 只有Vbox 用户才做联想处理
					 if (!miguVip) {
						 requestAssociate(lastText.toString());
					 }
				 }else
					 skipAssociate = true;
			 }else{
				 clearButton.setVisibility(View.INVISIBLE);
				 // Clearing the box also cancels any pending request, so a late reply cannot
				 // switch the screen back to the suggestion panel.
				 if (textUnderstander != null && textUnderstander.isUnderstanding()) {
					 textUnderstander.cancel();
				 }
				 associateResults.clear();
				 showViewState(ViewState.HISHOTSHOW);
				 associateAdapter.setKeyword(inputText);
				 associateAdapter.notifyDataSetChanged();
			 }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	
	/**
	 * Builds the search text from a suggestion as singer的song, or the singer alone when no song is
	 * set, and searches with it.
	 */
	OnItemClickListener associateItemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			
			showLoading(1);
			skipAssociate = false;
			// Suggestion rows map one-to-one to associateResults because no header is added to
			// this list.
			AssSearch assSearch = associateResults.get(arg2);
			String searchContent;
			if(StringUtil.isNotBlank(assSearch.song)){
				StringBuffer temString = new StringBuffer();
				temString.append(assSearch.singer).append("的").append(assSearch.song);
				searchContent = temString.toString();
			}else{
				searchContent = assSearch.singer;
			}
			searchEdit.setText(searchContent);
			searchEdit.setSelection(searchContent.length());
			// Calls executeSearch directly; suggestions are only requested when miguVip is false,
			// so there is no device search here for refreshResultViews to wait on.
			executeSearch(searchContent);
		}
		
	};
	
	AdapterView.OnItemClickListener historyItemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			
			// The first two positions are not history rows (one is the hot word header), so
			// position 2 maps to historyKeywords.get(0).
			if(arg2 < ( 1 + 1))
				return;
			
			showLoading(1);
			skipAssociate = false;
			String keyword = historyKeywords.get(arg2 - 2);
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
			searchByKeyword(keyword);
			
		}
		
	};
	
	/**
	 * Turns a radio reply into a playlist and sends it to the device; an empty or missing list
	 * returns without any message.
	 */
	private ReqListener<HimalayaRadioResult> playlistRequestListener = new ReqListener<HimalayaRadioResult>() {
		@Override
		public void onResult(ResponseEntity<HimalayaRadioResult> response) {
			if (response == null || response.Result == null || response.Result.himalayaradioresinfos == null
					|| response.Result.himalayaradioresinfos.radioress == null
					|| response.Result.himalayaradioresinfos.radioress.size() <= 0) {
				return;
			}
			List<RadioResInfos> item = response.Result.himalayaradioresinfos.radioress;
			
			try {
				int leng = item.size();
				// The playlist total prefers the server total when it is non-zero; 20 items with a
				// Total of 0 give 20, while a Total of 120 gives 120.
				int totalCount = leng;
				if(response.QueryBase != null && response.QueryBase.Total != 0)
					totalCount = response.QueryBase.Total;
				RemotePlayList temList = new RemotePlayList(item.get(0).radiono, item.get(0).radioname, 4, totalCount, item.size(), "");
				if(response.QueryBase != null)
					temList.start = ""+response.QueryBase.Start;
				
				// The item matching currentSongId is inserted at index 0, so it comes first; every
				// other item keeps its reply order.
				for (RadioResInfos songItem : item) {
					if(StringUtil.isNotEmpty(currentSongId) && currentSongId.equals(songItem.resourceid)){
						temList.add(new RemoteSong(songItem, 2), 0);
					}else
						temList.add(new RemoteSong(songItem, 2));
				}
				// Any exception while building or sending is ignored, and the will-play message
				// below is shown either way.
				CloudCmdManager.getInstance().sendPlayListCmd(temList, 1, VBOXSearchActivity.this);
			} catch (Exception e) {
			}

			
			ToastUtil.toast(getString(R.string.vbox_will_play));
			
		}

		@Override
		public void onFail(ResponseEntity<HimalayaRadioResult> response) {
			if (response != null && response.Base != null && response.Base.Returndesc != null)
				ToastUtil.toast(response.Base.Returndesc);
			else
				ToastUtil.toast(getString(R.string.request_net_error));

		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};
	
	/**
	 * Replaces the hot word labels with the server list; every outcome ends on the history and hot
	 * word panel, so history appears even when hot words fail.
	 */
	private ReqListener<HotwordResResult> hotWordListener = new ReqListener<HotwordResResult>() {

		@Override
		public void onResult(ResponseEntity<HotwordResResult> response) {
			hotWordLayout.removeAllViews();
			for(Hotwordinfo honInfo : response.Result.hotwordinfolist.hotwordinfo.hotwordinfo){
				hotWordLayout.addText(honInfo.hotword, honInfo.hotnum);
			}
			showViewState(ViewState.HISHOTSHOW);
		}

		@Override
		public void onFail(ResponseEntity<HotwordResResult> response) {
			showViewState(ViewState.HISHOTSHOW);
			ToastUtil.toast(response.Base.Returndesc);
		}

		@Override
		public void onError(VolleyError error) {
			showViewState(ViewState.HISHOTSHOW);
			ToastUtil.toast(getString(R.string.request_net_error));
		}
	};
	
	/**
	 * Asks the text service for suggestions for the typed keyword; the new understander is kept in
	 * the field so the watcher and executeSearch can cancel it.
	 */
	private void requestAssociate(String keyword){
		LogUtil.v("VBOXSearchActivity", "msc 关键词 = " + keyword);
		MSCSearchContent mscContent = new MSCSearchContent();
		mscContent.setSearchcontent(keyword);
		mscContent.setPlayreslevel(ChatApplication.mode);
		MSCRequestEntity mscReq = new MSCRequestEntity(mscContent, "4.0");
		String reqText = JsonUtil.toJson(mscReq);
		
		textUnderstander = TextUnderstander.createTextUnderstander(this, null);
		textUnderstander.setParameter("params", null);
		textUnderstander.setParameter("domain", "iat");
		textUnderstander.setParameter("params", "doit=" + "songsearch");
		textUnderstander.setParameter("params", "type=associa");
		// Errors are ignored, so the previous suggestions stay on screen.
		textUnderstander.understandText(reqText, new TextUnderstanderListener() {
			@Override
			public void onResult(UnderstanderResult result) {
				handleAssociateResult(result.getResultString());
			}
			@Override
			public void onError(SpeechError error) {
			}
		});
	}
	
	/**
	 * The reply is parsed twice: the outer result, then its qareccontent string as a second JSON
	 * document holding the singer and song suggestions.
	 */
	private void handleAssociateResult(String result){
		LogUtil.v("VBOXSearchActivity", "msc 返回结果 = " + result);
		SongsearchResult srcResult = JsonUtil.fromJson(result, SongsearchResult.class);
		AssSearchResParam param = JsonUtil.fromJson(srcResult.respparam.qareccontent, AssSearchResParam.class);
		mergeAssociateResults(param.singerinfo, param.songinfo);
		showViewState(ViewState.ASSSHOW);
		associateAdapter.setKeyword(inputText);
		associateAdapter.notifyDataSetChanged();
		 
	}
	
	/**
	 * Interleaves singer and song suggestions and appends the rest of the longer list; singers
	 * [S1, S2, S3] and songs [T1] give S1, T1, S2, S3, and two null lists leave it empty.
	 */
	private void mergeAssociateResults(List<AssSearch> singer, List<AssSearch> song){
		associateResults.clear();
		if(singer == null && song != null){
			associateResults.addAll(song);
		}else if(song == null && singer != null){
			associateResults.addAll(singer);
		}else if(singer != null && song != null){
			int singerSize = singer.size();
			int songSize = song.size();
			int mergeSize = singerSize > songSize ? songSize:singerSize;
			for (int i = 0; i < mergeSize; i++) {
				associateResults.add(singer.get(i));
				associateResults.add(song.get(i));
			}
			if(singerSize > mergeSize)
				for (int j = mergeSize; j < singerSize; j++) {
					associateResults.add(singer.get(j));
				}
			else if(songSize > mergeSize)
				for (int j = mergeSize; j < songSize; j++) {
					associateResults.add(song.get(j));
				}
		}
	}
	
	/**
	 * The three states match three panels that replace one another: history with hot words,
	 * suggestions, and the result pages.
	 */
	enum ViewState{HISHOTSHOW, ASSSHOW, RESSHOW};
	private void showViewState(ViewState state){
		switch (state) {
		case HISHOTSHOW:
			// History is reloaded every time its panel is shown, so added or deleted keywords
			// appear without other refresh calls.
			loadHistory();
			historyListView.setVisibility(View.VISIBLE);
			associateListView.setVisibility(View.GONE);
			classResultLayout.setVisibility(View.GONE);
			break;
		case ASSSHOW:
			historyListView.setVisibility(View.GONE);
			associateListView.setVisibility(View.VISIBLE);
			classResultLayout.setVisibility(View.GONE);
			break;
		case RESSHOW:
			historyListView.setVisibility(View.GONE);
			associateListView.setVisibility(View.GONE);
			classResultLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the tabs in step with swipes; page 1 selects the radio tab because the radio page is
	 * second in pageViews.
	 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1,
				int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tabSingle.setSelected(true);
				tabAlbum.setSelected(false);
				tabSongMenu.setSelected(false);
				tabRadio.setSelected(false);
				break;
			case 1:
				tabSingle.setSelected(false);
				tabAlbum.setSelected(false);
				tabSongMenu.setSelected(false);
				tabRadio.setSelected(true);
				break;
			case 2:
				tabSingle.setSelected(false);
				tabAlbum.setSelected(false);
				tabSongMenu.setSelected(true);
				tabRadio.setSelected(false);
				break;
			case 3:
				tabSingle.setSelected(false);
				tabAlbum.setSelected(false);
				tabSongMenu.setSelected(false);
				tabRadio.setSelected(true);
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Copies the stored keywords into the list the history adapter draws from, then redraws it.
	 */
	private void loadHistory(){
		historyKeywords.clear();
		historyKeywords.addAll(ApplicationPrefsManager.getInstance().getHistory());
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索
	 * 
	 * @param keywords
	 */
	private void executeSearch(String keywords) {
		LogUtil.v("VBOXSearchActivity", "msc 关键词 = " + keywords);
		// The flags are cleared before the empty check, so a rejected keyword still leaves both
		// false.
		mscDone = false;
		cloudDone = false;
		
		// Any earlier suggestion or search request is cancelled so its reply cannot overwrite this
		// search.
		if (textUnderstander != null)
			textUnderstander.cancel();
		if (keywords == null || StringUtil.isEmpty(keywords))
			return;
		
		// Paging restarts at the first page and the next song reply replaces instead of appends.
		pageNo = 1;
		logParams = new HashMap<String, String>();
		FlowerCollector.setUserID(this, ApplicationPrefsManager.getInstance().getFlowerUserID(this));
		logParams.put("transContent", keywords);
		searchStartTime = System.currentTimeMillis();
		currentKeyword = keywords;

		loadingMore = false;
		
		// The keyword is stored in history before the request, so it is kept even if the search
		// fails.
		ApplicationPrefsManager.getInstance().saveOneHistory(keywords);

		MSCSearchContent mscContent = new MSCSearchContent();
		mscContent.setSearchcontent(keywords);
		mscContent.setPlayreslevel(ChatApplication.mode);
		mscContent.setQarectype("class");
		// The request version follows the same VIP and low-version check the song click uses to
		// choose direct device playback.
		MSCRequestEntity mscReq = QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion() ? new MSCRequestEntity(mscContent, "4.2")
		: new MSCRequestEntity(mscContent, "4.0");
		String reqtxt = JsonUtil.toJson(mscReq);
		LogUtil.d("gys", "reqtxt = " + reqtxt);
		textUnderstander = TextUnderstander.createTextUnderstander(this, null);
		textUnderstander.setParameter("params", null);
		textUnderstander.setParameter("domain", "iat");
		textUnderstander.setParameter("params", "doit=" + "songsearch");
		
		textUnderstander.understandText(reqtxt, new TextUnderstanderListener() {
			@Override
			public void onResult(UnderstanderResult result) {
				// Time from sending the request to its reply, in milliseconds, for the search
				// statistics.
				logParams.put("resultTime", "" + (System.currentTimeMillis() - searchStartTime));

				handleSearchResponse(result.getResultString());
				
				LogUtil.d("VBOXSearchActivity", "msc result= " + result.getResultString());
			}

			@Override
			public void onError(SpeechError error) {
				// On error statistics are logged, the loading dialog is dismissed and a message is
				// shown; mscDone stays false.
				dismissLoading();
				ToastUtil.toast(getString(R.string.request_net_error));
				logParams.put("resultTime", "" + (System.currentTimeMillis() - searchStartTime));
				logParams.put("qaResultDescription", error.getErrorDescription());
				logParams.put("qaResult", "0");
				FlowerCollector.onEvent(VBOXSearchActivity.this, "searchSong_text",
						logParams);
			}
		});

	}

	/**
	 * Looks up a song by its text and plays the first match on the Bluetooth player or on the
	 * device; an empty reply only closes the loading view.
	 */
	private void playSongByName(String songName, final String singerName) {
		showLoading(0);
		if (textUnderstander != null) {
			textUnderstander.cancel();
		}
		MSCSearchContent mscContent = new MSCSearchContent();
		mscContent.setSearchcontent(songName);
		mscContent.setPlayreslevel(ChatApplication.mode);
		MSCRequestEntity mscReq = new MSCRequestEntity(mscContent, "4.0");
		String reqtxt = JsonUtil.toJson(mscReq);
		// The new understander is a local variable, so the field still refers to the earlier one.
		TextUnderstander textUnderstander = TextUnderstander.createTextUnderstander(this, null);
		textUnderstander.setParameter("params", null);
		textUnderstander.setParameter("domain", "iat");
		textUnderstander.setParameter("params", "doit=" + "songsearch");
		textUnderstander.understandText(reqtxt, new TextUnderstanderListener() {

			@Override
			public void onResult(UnderstanderResult result) {
				SongsearchResult ssResult = JsonUtil.fromJson(result.getResultString(), SongsearchResult.class);
				dismissLoading();

				LogUtil.d("gys", result.getResultString());
				if (ssResult != null && ssResult.respparam != null && ssResult.respparam.songbaseinfolist != null
						&& ssResult.respparam.songbaseinfolist.songbaseinfo != null
						&& ssResult.respparam.songbaseinfolist.songbaseinfo.size() > 0) {
					// Only the first song and its first play entry are used; the artist id falls
					// back to empty when no singer is listed.
					Songbaseinfo sInfo = ssResult.respparam.songbaseinfolist.songbaseinfo.get(0);
					String artistid = "";
					if (sInfo != null && sInfo.singerbaseinfolist != null && sInfo.singerbaseinfolist.singerbaseinfo != null
							&& !sInfo.singerbaseinfolist.singerbaseinfo.isEmpty()) {
						artistid = sInfo.singerbaseinfolist.singerbaseinfo.get(0).singerid;
					}
					if (sInfo != null && sInfo.playinfolist != null && sInfo.playinfolist.playinfo.size() > 0) {
						PlayInfoResult playInfo = sInfo.playinfolist.playinfo.get(0);
						SongEntity song = new SongEntity(sInfo.songid, playInfo.bitrate, sInfo.songname, singerName,
								playInfo.PlayUrl, playInfo.playurlsrc, artistid, playInfo.volratio, 1,
								sInfo.copyrightinfos != null && sInfo.copyrightinfos.size() > 0 ? sInfo.copyrightinfos.get(0).cpsource
										: "", playInfo.audioid, "", 0, "");
						RemotePlayList temList = new RemotePlayList("search_list", currentKeyword, 1, 1, 1, "");
						temList.add(new RemoteSong(song));
						// A selected but unlinked Bluetooth headset shows a message instead of
						// playing; without a selected headset the song goes to the device.
						if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
							if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
								ExoCachePlayerController.getInstance().sendMessage(temList);
							} else {
								ToastUtil.toast(getString(R.string.blueheadset_tip));
							}
						} else {
							CloudCmdManager.getInstance().sendPlayListCmd(temList, 1, VBOXSearchActivity.this);
							ToastUtil.toast(getString(R.string.vbox_will_play));
						}
					}
				}

			}

			@Override
			public void onError(SpeechError error) {
				dismissLoading();
				ToastUtil.toast(getString(R.string.request_net_error));
			}

		});
	}

	/**
	 * Looks up one song by id and plays it like playSongByName; when the reply has no song or no
	 * play entry, its return description is shown.
	 */
	private void playSongById(String songId, final String singerName) {
		showLoading(0);
		if (textUnderstander != null) {
			textUnderstander.cancel();
		}
		MSCSearchContent mscContent = new MSCSearchContent();
		mscContent.setSongids(songId);
		MSCRequestEntity mscReq = new MSCRequestEntity(mscContent, "4.0");
		String reqtxt = JsonUtil.toJson(mscReq);
		TextUnderstander textUnderstander = TextUnderstander.createTextUnderstander(this, null);
		textUnderstander.setParameter("params", null);
		textUnderstander.setParameter("domain", "iat");
		textUnderstander.setParameter("params", "doit=" + "songsearchbyid");
		textUnderstander.understandText(reqtxt, new TextUnderstanderListener() {

			@Override
			public void onResult(UnderstanderResult result) {
				SongsearchResult ssResult = JsonUtil.fromJson(result.getResultString(), SongsearchResult.class);
				dismissLoading();

				LogUtil.d("gys", result.getResultString());
				if (ssResult != null && ssResult.respparam != null && ssResult.respparam.songbaseinfolist != null
						&& ssResult.respparam.songbaseinfolist.songbaseinfo != null
						&& ssResult.respparam.songbaseinfolist.songbaseinfo.size() > 0) {
					Songbaseinfo sInfo = ssResult.respparam.songbaseinfolist.songbaseinfo.get(0);
					String artistid = "";
					if (sInfo != null && sInfo.singerbaseinfolist != null && sInfo.singerbaseinfolist.singerbaseinfo != null
							&& !sInfo.singerbaseinfolist.singerbaseinfo.isEmpty()) {
						artistid = sInfo.singerbaseinfolist.singerbaseinfo.get(0).singerid;
					}
					if (sInfo != null && sInfo.playinfolist != null && sInfo.playinfolist.playinfo.size() > 0) {
						PlayInfoResult playInfo = sInfo.playinfolist.playinfo.get(0);
						SongEntity song = new SongEntity(sInfo.songid, playInfo.bitrate, sInfo.songname, singerName,
								playInfo.PlayUrl, playInfo.playurlsrc, artistid, playInfo.volratio, 1,
								sInfo.copyrightinfos != null && sInfo.copyrightinfos.size() > 0 ? sInfo.copyrightinfos.get(0).cpsource
										: "", playInfo.audioid, "", 0, "");
						RemoteSong ss = new RemoteSong(song);
						RemotePlayList temList = new RemotePlayList("search_list", currentKeyword, 1, 1, 1, "");
						temList.add(ss);

						// The Bluetooth player takes a plain list of songs, while the device
						// command takes the RemotePlayList built above.
						List<RemoteSong> tempList = new ArrayList<RemoteSong>();
						tempList.add(ss);
						if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
							if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
								ExoCachePlayerController.getInstance().sendMessage(tempList, 0, 1);// 蓝牙模式
							} else {
								ToastUtil.toast(getString(R.string.blueheadset_tip));
							}
						} else {
							CloudCmdManager.getInstance().sendPlayListCmd(temList, 1, VBOXSearchActivity.this);
							ToastUtil.toast(getString(R.string.vbox_will_play));
						}
					} else {
						SongsearchRespbase respbase = ssResult.respbase;
						if (respbase != null)
							ToastUtil.toast(respbase.returndesc);
					}
				} else {
					SongsearchRespbase respbase = ssResult.respbase;
					if (respbase != null)
						ToastUtil.toast(respbase.returndesc);
				}

			}

			@Override
			public void onError(SpeechError error) {
				dismissLoading();
				ToastUtil.toast(getString(R.string.request_net_error));
			}

		});
	}
	
	/**
	 * Fetches the next page of song results for the last search; pageNo is increased first, so the
	 * first pull sends page 2 together with loadedCount and the saved rec text.
	 */
	private void loadMoreResults(String qarecText){
		
		loadingMore = true;
		pageNo += 1;
		MSCSearchByQarecContent mscContent = new MSCSearchByQarecContent();
		mscContent.setQareccontent(qarecText);
		mscContent.setPlayreslevel(ChatApplication.mode);
		MSCRequestEntity mscReq = new MSCRequestEntity(mscContent, "4.0", loadedCount, pageNo);
		String reqtxt = JsonUtil.toJson(mscReq);
		textUnderstander = TextUnderstander.createTextUnderstander(this, null);
		textUnderstander.setParameter("domain", "iat");
		textUnderstander.setParameter("params", "doit=" + "songsearchbyqarec");

		textUnderstander.understandText(reqtxt, new TextUnderstanderListener() {
			@Override
			public void onResult(UnderstanderResult result) {
				
				try {
					// The page data sits in respqrybase, itself a JSON string inside the reply, so
					// it is parsed as a second object; a parse failure keeps the old totalPages.
					JSONObject resultObj = new JSONObject(result.getResultString());
					String respqrybaseStr = resultObj.getString("respqrybase");
					JSONObject respqrybase = new JSONObject(respqrybaseStr);
					// totalPages read here is compared with pageNo to disable further loading; it
					// is set before the listener runs for this page.
					totalPages = respqrybase.getInt("pagetotal");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The raw reply goes to the listener held by setmantic; if onDestroy or anything
				// else cleared setmantic, a new one is created with voiceSearchListener first.
				if (setmantic != null && setmantic.getOnVoiceSearchListener() != null)
					setmantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, result.getResultString());
				else {
					setmantic = new Setmantic();
					setmantic.setSetManticListener(voiceSearchListener);
					setmantic.getOnVoiceSearchListener().onVoiceSearchSuccessNew(null, result.getResultString());
				}
			}

			@Override
			public void onError(SpeechError error) {
				switch (error.getErrorCode()) {
				case 10001:
				case 10002:
				case 10114:
					getString(R.string.request_net_error);
					break;
				case 10003:
					getString(R.string.msc_no_song);
					break;
				default:
					getString(R.string.msc_no_song);
					break;
				}

				// On error the loading view closes, the pull ends and further pulling is turned
				// off for this search.
				dismissLoading();
				singleList.onRefreshComplete();
				singleList.setMode(Mode.DISABLED);
				if(!loadingMore)
					pagerAdapter.notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Fills the result lists from one text search reply; all lists and singerInfo are cleared
	 * first, so an unreadable reply leaves every page empty.
	 */
	private void handleSearchResponse(String response){
		songResults.clear();
		albumResults.clear();
		songMenuResults.clear();
		radioResults.clear();
		singerInfo = null;
		
		LogUtil.v("VBOXSearchActivity", "msc 结果 = " + response);
		
		SongsearchResult ssResult = JsonUtil.fromJson(response,SongsearchResult.class);
		// Session id and status go to the statistics only when the reply has a base part.
		if (ssResult != null && ssResult.respbase != null) {
			logParams.put("msSessionID", ssResult.respbase.mssessionid);
			logParams.put("qaResult", ssResult.respbase.status);
		}
		
		List<RecordItem> records = new ArrayList<RecordItem>();
		
		if(ssResult != null && ssResult.respparam != null){
			if(ssResult.respparam.singerinfo != null){
				singerInfo = ssResult.respparam.singerinfo;
				// Backslashes are removed from the picture value; a value that does not start with
				// http is read as JSON and its LARGE url is used.
				String picUrl = singerInfo.singerpic.replace("\\", "");
				if (!picUrl.startsWith("http")) {
					SingerPic singerPic = JsonUtil.fromJson(picUrl, SingerPic.class);
					if (singerPic != null) {
						picUrl = singerPic.LARGE;
					}
				}
				
				FrescoHelper.disPlayNormalImg(singerImage, Uri.parse(picUrl));
				songCountView.setText(getString(R.string.songlist_count_total, singerInfo.songcount));
				singerNameView.setText(singerInfo.singername);
				singerFound = true;
				((SwipeMenuListView)singleList.getRefreshableView()).removeHeaderView(singerHeaderView);
				((SwipeMenuListView)singleList.getRefreshableView()).addHeaderView(singerHeaderView);
			}else{
				singerFound = false;
				((SwipeMenuListView)singleList.getRefreshableView()).removeHeaderView(singerHeaderView);
			}
			
			if(ssResult.respparam.qaclassinfolist != null){
				
				// Each class is recorded for statistics, and its items go to the list chosen by
				// its type, compared without case.
				for(QaClassInfo classInfo : ssResult.respparam.qaclassinfolist.qaclassinfo){
					
					// 记录所有分类结果用于统计
					records.add(new RecordItem(classInfo.type, classInfo.rec));
					
					if(classInfo.type.equalsIgnoreCase("song")){
						if(classInfo.qaclassitems != null){
							singleList.setMode(Mode.PULL_FROM_END);
							songResults.addAll(classInfo.qaclassitems);
							// The song class supplies the rec text and counts used for paging.
							qarecContent = classInfo.rec;
							totalCount = classInfo.count;
							loadedCount = songResults.size();
							// Pulling turns off when all songs are already loaded; 10 of 10
							// disables it, while a count of 0 keeps it on.
							if(totalCount > 0 && loadedCount >= totalCount)
								singleList.setMode(Mode.DISABLED);
							else
								singleList.setMode(Mode.PULL_FROM_END);
						}
					}else if(classInfo.type.equalsIgnoreCase("album")){
						if(classInfo.qaclassitems != null)
							albumResults.addAll(classInfo.qaclassitems);
					}else if(classInfo.type.equalsIgnoreCase("songlist")){
						if(classInfo.qaclassitems != null)
							songMenuResults.addAll(classInfo.qaclassitems);
					}else if(classInfo.type.equalsIgnoreCase("radio")){
						if(classInfo.qaclassitems != null)
							radioResults.addAll(classInfo.qaclassitems);
					}
				}
				
				logParams.put("qaRecContent", JsonUtil.toJson(records));
			}
		}
		
		// The statistics event is sent for every reply, even one that could not be parsed.
		FlowerCollector.onEvent(this, "searchSong_text", logParams);
		// mscDone is set before refreshResultViews, which for miguVip users waits for this and
		// cloudDone.
		mscDone = true;
		refreshResultViews();
	}
	
	/**
	 * Shows the result pages: miguVip users without a Bluetooth headset wait for both sources and
	 * then see the device's songs on the song page, while everyone else sees text search results
	 * at once.
	 */
	private void refreshResultViews(){
		LogUtil.d("VBOXSearchActivity", "isMiguVip = " + miguVip + "     isQryVboxInfoFinish = " + cloudDone + "     isMscFinish = " + mscDone);
		if(miguVip && !BlueConnectController.getInstance().mIsSelectBlueHeadset){
			if(cloudDone && mscDone){
				showViewState(ViewState.RESSHOW);
				// In the two-source case the song page shows voiceResults, and paging is turned
				// off since those songs do not come from the paged text search.
				singleList.setMode(Mode.DISABLED);
				songResults.clear();
				songResults.addAll(voiceResults);
				selectFirstTab();
				dismissLoading();
				singleAdapter.notifyDataSetChanged();
				albumAdapter.notifyDataSetChanged();
				songMenuAdapter.notifyDataSetChanged();
				radioAdapter.notifyDataSetChanged();
				updateEmptyViews();
			}
		}else{
			showViewState(ViewState.RESSHOW);
			selectFirstTab();
			dismissLoading();
			singleAdapter.notifyDataSetChanged();
			albumAdapter.notifyDataSetChanged();
			songMenuAdapter.notifyDataSetChanged();
			radioAdapter.notifyDataSetChanged();
			updateEmptyViews();
		}
	}
	
	
	/**
	 * The song and radio pages show either their list or their empty view; the album and song-menu
	 * views are set GONE in both branches, matching their hidden tabs.
	 */
	private void updateEmptyViews(){
		if(songResults.isEmpty()){
			singleList.setVisibility(View.GONE);
			singleEmptyView.setVisibility(View.VISIBLE);
		}else{
			singleList.setVisibility(View.VISIBLE);
			singleEmptyView.setVisibility(View.GONE);
		}
		
		if(albumResults.isEmpty()){
			albumList.setVisibility(View.GONE);
			albumEmptyView.setVisibility(View.GONE);
		}else{
			albumList.setVisibility(View.GONE);
			albumEmptyView.setVisibility(View.GONE);
		}
		
		if(songMenuResults.isEmpty()){
			songMenuList.setVisibility(View.GONE);
			songMenuEmptyView.setVisibility(View.GONE);
		}else{
			songMenuList.setVisibility(View.GONE);
			songMenuEmptyView.setVisibility(View.GONE);
		}
		
		if(radioResults.isEmpty()){
			radioList.setVisibility(View.GONE);
			radioEmptyView.setVisibility(View.VISIBLE);
		}else{
			radioList.setVisibility(View.VISIBLE);
			radioEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Removes the keyword from stored history and reloads the list so the row disappears.
	 */
	@Override
	public void onItemDelete(String item) {
		ApplicationPrefsManager.getInstance().deleteOneHistory(item);
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_title_back:
			finish();
			break;
		// Clearing the text runs the watcher's blank branch, which returns to the history panel.
		case R.id.vbox_search_clear:
			searchEdit.setText("");
			showSoftInput();
			break;
		case R.id.search_result_single:
			tabSingle.setSelected(true);
			tabAlbum.setSelected(false);
			tabSongMenu.setSelected(false);
			tabRadio.setSelected(false);
			resultPager.setCurrentItem(0);
			break;
		case R.id.search_result_album:
			tabSingle.setSelected(false);
			tabAlbum.setSelected(true);
			tabSongMenu.setSelected(false);
			tabRadio.setSelected(false);
			resultPager.setCurrentItem(1);
			break;
		case R.id.search_result_songmenu:
			tabSingle.setSelected(false);
			tabAlbum.setSelected(false);
			tabSongMenu.setSelected(true);
			tabRadio.setSelected(false);
			resultPager.setCurrentItem(2);
			break;
		// The radio tab moves to page 1, where the radio page sits in pageViews.
		case R.id.search_result_radio:
			tabSingle.setSelected(false);
			tabAlbum.setSelected(false);
			tabSongMenu.setSelected(false);
			tabRadio.setSelected(true);
			resultPager.setCurrentItem(1);
			break;
		case R.id.search_song_head_layout:
			// Only a search that returned singer info can open the singer's song list.
			if(singerInfo != null)
				SingerSongListActivity.start(this, singerInfo.singername, singerInfo.singerid, singerInfo.getSingerPic());
			break;
		}
	}

	/**
	 * Opens the song menu popup for a song row; position indexes songResults directly, with no
	 * header shift, and the popup is anchored to rootView.
	 */
	@Override
	public void onShowWindowClick(int position) {
		QaClassItem classItem = songResults.get(position);
		Playlistres temItem = new Playlistres(classItem);
		songMenuPopup.showPopUpWindow(rootView, temItem);
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Only singleList registers this listener, and it loads more only while pulling from the
		// end is enabled.
		if(singleList.getCurrentMode() == Mode.PULL_FROM_END){
			if(qarecContent != null)
				loadMoreResults(qarecContent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init steps depend on order: the hot word view must exist before the history list
		// takes it as a header, the pages before the pager, the pager before the first tab, and
		// the search views before the adapters and hot word request.
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.vbox_search_layout, null);
		setContentLayout(rootView);
		initHotWords();
		initSearchViews();
		initResultTabs();
		initMusicPages();
		initViewPager();
		selectFirstTab();
		initSearchList();
		showSoftInput();
		
		// Read after the views are built; the device listener is added only for Migu VIP users.
		miguVip = StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag()); 
		
		if(miguVip)
			CloudCmdManager.getInstance().addListener(cloudCmdListener);
		LogUtil.d("VBOXSearchActivity", "添加监听 = " + miguVip);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	/**
	 * Stops pending searches, destroys the understander returned by getTextUnderstander and
	 * removes the device listener before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (setmantic != null) {
			setmantic.cancelSearch();
			setmantic = null;
		}
		TextUnderstander textUnderstander = TextUnderstander.getTextUnderstander();
		if (textUnderstander != null) {
			textUnderstander.destroy();
		}
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
		super.onDestroy();
	}
}

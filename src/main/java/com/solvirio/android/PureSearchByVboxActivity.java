/*
 * A search screen that sends a typed or earlier keyword to the connected device and lists what the
 * device returns; picking a result finishes the activity with a RemoteSong in the alarm_ring_song
 * extra. initViews must run before initData, because initData's first switchView refreshes history
 * into views that initViews sets up. While the field is empty, the page shows saved search history
 * read from ApplicationPrefsManager, and the right-hand button reads cancel; typing turns that
 * button into search. searchSongs saves the keyword and sends it through CloudCmdManager. Results
 * arrive later in cmdListener, which is registered in initData, removed in onDestroy, and switches
 * the page to the result list.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SongSearchKeyEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.solvirio.adapter.QaClassAdapter;
import com.solvirio.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PureSearchByVboxActivity extends BaseActivity implements View.OnClickListener, SearchHistoryAdapter
		.HistoryDeleteListener {
	private TextView cancelButton;
	private ImageView clearButton;
	private View historyTagView;
	private PullToRefreshListView resultListView;
	private ListView historyListView;
	private SearchHistoryAdapter historyAdapter;
	private QaClassAdapter resultAdapter;
	private LinearLayout emptyLayout, noWifiLayout;
	private EditText searchEdit;
	/**
	 * Backs historyAdapter. After each assignment from the preferences, it refers to the same list
	 * object as savedHistory.
	 */
	public List<String> historyItems = new ArrayList<String>();
	public List<String> savedHistory = new ArrayList<String>(); //保存的
	/**
	 * Handed to resultAdapter at creation; afterwards it is only changed in place and never
	 * reassigned.
	 */
	private List<QaClassItem> resultList;
	private Handler handler;
	/**
	 * Footer row under the history list whose text view clears all history. It is added to the
	 * list only once, when the history adapter is first created.
	 */
	private View historyFooterView = null;
	private TextView clearHistoryView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pure_search_activity_layout);
		initViews();
		initData();
	}

	/**
	 * 设置相关内容
	 */
	private void initData() {
		resultList = new ArrayList<QaClassItem>();
		//第一次进入需要设置界面切换到判断历史界面
		switchView(ViewState.emptySHow);
		CloudCmdManager.getInstance().addListener(cmdListener);
		handler = new Handler();
		resultAdapter = new QaClassAdapter(resultList);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(resultItemClickListener);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.song_list_empty);
		noWifiLayout = (LinearLayout) findViewById(R.id.song_list_nowifi);
		searchEdit = (EditText) findViewById(R.id.search_et_id);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		clearButton = (ImageView) findViewById(R.id.clear_edtext_id);
		historyTagView = findViewById(R.id.tag_tv);
		clearButton.setOnClickListener(this);
		resultListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Pull-to-refresh is turned off; the result list changes only when cmdListener delivers
		// results.
		resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
		historyListView = (ListView) findViewById(R.id.list_view_empty);
		historyFooterView = LayoutInflater.from(this).inflate(R.layout.auto_text_item, null);
		clearHistoryView = (TextView) historyFooterView.findViewById(R.id.text1);
		clearHistoryView.setOnClickListener(this);
		savedHistory = ApplicationPrefsManager.getInstance().getHistory();
		// With no saved history, neither the adapter nor the footer is set up here; refreshHistory
		// creates them later once history exists.
		if (savedHistory != null && savedHistory.size() > 0) {
			clearHistoryView.setText(getString(R.string.empty_al));
			historyItems = savedHistory;
			historyAdapter = new SearchHistoryAdapter(PureSearchByVboxActivity.this, historyItems, this);
			historyListView.addFooterView(historyFooterView);
			historyListView.setAdapter(historyAdapter);
		}
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean action = false;
				// actionId 0 equals EditorInfo.IME_NULL, which the Enter key reports, so Enter
				// starts a search just like the keyboard's search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
					action = true;
					String serachTxt = searchEdit.getText().toString();
					if (Util.isNetworkAvailable(PureSearchByVboxActivity.this)) {
						if (serachTxt != null) {
							showWaitingDialog(1);
							searchSongs(serachTxt);
						}
					} else {
						ToastUtil.toast(getString(R.string.request_net_error));
					}
				}
				return action;
			}
		});
		cancelButton = (TextView) findViewById(R.id.cancel_search);
		cancelButton.setOnClickListener(this);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The bound check skips the footer row, whose position equals historyItems.size().
				if (historyItems.size() > 0 && position < historyItems.size()) {
					searchEdit.setText(historyItems.get(position));
					searchEdit.setSelection(historyItems.get(position).length());
					searchSongs(historyItems.get(position));
				}
			}
		});
	}

	/**
	 * 通过设备搜索歌曲
	 */
	private void searchSongs(String search_words) {
		// The keyword is saved and sent only when the device is connected and the device-info
		// check passes. Either failure just hides the dialog, and only the offline case also shows
		// a toast.
		showWaitingDialog(1);
		if (!CloudCmdManager.getInstance().isDesConnected()) {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
			dismissWaitingDialog();
		} else {
			if (!QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()) {
				dismissWaitingDialog();
			} else {
				//保存为历史纪录
				ApplicationPrefsManager.getInstance().saveOneHistory(search_words);
				CloudCmdManager.getInstance().getSongSearchContentByVbox(new SongSearchKeyEntity(search_words));
				// The device replies through cmdListener; this delayed task hides the waiting
				// dialog after 15 seconds in case no reply arrives.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissWaitingDialog();
					}
				}, 15 * 1000);
			}
		}
	}

	/**
	 * 刷新历史纪录
	 */
	private void refreshHistory() {
		savedHistory = ApplicationPrefsManager.getInstance().getHistory();
		// If the preferences return null, historyItems stays empty and neither the adapter nor the
		// visibility is changed.
		historyItems.clear();
		if (null != savedHistory) {
			historyItems = savedHistory;
			if (historyAdapter != null) {
				historyAdapter.updateItems(historyItems);
			} else {
				historyAdapter = new SearchHistoryAdapter(this, historyItems, this);
				historyListView.addFooterView(historyFooterView);
				historyListView.setAdapter(historyAdapter);
			}
			// An empty history hides both the list and its clear-all footer.
			if (savedHistory.size() == 0) {
				historyFooterView.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
			} else {
				historyFooterView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_edtext_id: // 清空文本框
				if (searchEdit != null) {
					searchEdit.setText(""); // 清空输入框
				}
				showSoftInputDelayed();
				switchView(ViewState.emptySHow);
				break;
			// text1 is the clear-all footer of the history list.
			case R.id.text1:
				ApplicationPrefsManager.getInstance().deleteAllHistory();
				refreshHistory();
				break;
			case R.id.cancel_search:
				// The button's text, which textWatcher sets, decides its role: it cancels while
				// the field is empty and searches otherwise.
				if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.cancel))) {
					finish();
				} else {
					String serachTxt = searchEdit.getText().toString();
					if (Util.isNetworkAvailable(PureSearchByVboxActivity.this)) {
						if (serachTxt != null) {
							showWaitingDialog(1);
							searchSongs(serachTxt);
						}
					} else {
						ToastUtil.toast(getString(R.string.request_net_error));
					}
				}
				break;
			default:
				break;
		}
	}

	private ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onGetSearchContentByVboxResult(List<QaClassItem> qaClassItemList) {
			// Each reply replaces the previous results; a null list leaves the result view empty.
			resultList.clear();
			if (qaClassItemList != null) {
				resultList.addAll(qaClassItemList);
			}
			dismissWaitingDialog();
			resultAdapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.GONE);
			switchView(ViewState.resultSHow);
		}
	};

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
		CloudCmdManager.getInstance().removeListener(cmdListener);
	}

	// 切换显示视图
	private void switchView(ViewState state) {
		// emptySHow also reloads history from the preferences, resultSHow shows only the result
		// list, and assSHow hides every panel.
		switch (state) {
			case emptySHow:
				refreshHistory();
				historyListView.setVisibility(View.VISIBLE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultListView.setVisibility(View.GONE);
				historyTagView.setVisibility(View.VISIBLE);
				break;

			case resultSHow:
				historyListView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultListView.setVisibility(View.VISIBLE);
				historyTagView.setVisibility(View.GONE);

				break;
			case assSHow:
				historyListView.setVisibility(View.GONE);
				noWifiLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				resultListView.setVisibility(View.GONE);
				historyTagView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Selects which panel switchView shows.
	 */
	enum ViewState {
		emptySHow,
		resultSHow,
		assSHow
	}

	@Override
	public void onItemDelete(String itemKey) {
		ApplicationPrefsManager.getInstance().deleteOneHistory(itemKey);
		refreshHistory();
	}

	private AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (resultList.size() > 0) {
				// The position is shifted by one because the result list's first row is not a
				// result. The RemoteSong is built from the item together with the first entry of
				// its other list.
				QaClassItem qaClassItem = resultList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("alarm_ring_song", new RemoteSong(qaClassItem, qaClassItem.other.get(0), "2"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty text shows the clear icon and turns the cancel button into a search
			// button; emptying the field restores both.
			if (StringUtil.isNotEmpty(s)) {
				clearButton.setVisibility(View.VISIBLE);
				cancelButton.setText(getString(R.string.search));
			} else {
				clearButton.setVisibility(View.GONE);
				cancelButton.setText(getString(R.string.cancel));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}

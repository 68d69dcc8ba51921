/*
 * Lets the user search apps by keyword. A non-blank edit of the search box, the keyboard search
 * action, a tapped hot word or a tapped history entry each call searchApps, and its reply reaches
 * searchListener only if the box still holds the searched text. searchListener fills appList for
 * OpenAppAdapter, and switchView picks one of three panes: the suggestion list (hot word header
 * plus history from ApplicationPrefsManager), the result list, or the empty layout. Hot words are
 * fetched once in initList, and their reply first shows the suggestion pane. Tapping a result
 * opens OpenAppDetailActivity, and an OK result from it repeats the current search.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.UnequalLabelLayout;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Hotwordinfolist;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizbycatgoryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.OpenAppAdapter;
import com.solvirio.adapter.SearchEmptyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用搜索界面
 */
public class ApplicationSearchActivity extends BaseActivity implements View.OnClickListener,SearchEmptyAdapter.SearchEmptyDeleteListener {

	// 返回按钮
	private ImageView backButton;
	// 输入框清空按钮
	private ImageView clearButton;
	// 热词搜索头部
	private View hotWordHeaderView;
	// 搜索输入框
	private EditText searchEdit;
	// 搜索历史适配器
	private SearchEmptyAdapter historyAdapter;
	// 搜索热词布局
	private UnequalLabelLayout hotWordLayout;
	// 提示列表
	private PullToRefreshListView suggestListView;
	// 结果列表
	private PullToRefreshListView resultListView;
	// 缺省页面
	private LinearLayout emptyLayout;

	/**
	 * Shared by reference with historyAdapter, so loadHistory refills this same object instead of
	 * replacing it, and the adapter sees the new entries.
	 */
	private List<String> historyList = new ArrayList<String>();
	private ReqManager reqManager;

	// 热词数量
	private int hotWordCount;

	private OpenAppAdapter resultAdapter;
	/**
	 * Created in initList and shared with resultAdapter; searchListener clears and refills it in
	 * place, and resultItemClickListener reads it by position.
	 */
	private List<OpenbizInfo> appList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_application_search);

		// Order matters: the hot word header must exist before initViews adds it to the suggestion
		// list, and initList needs the views that initViews looks up.
		initHotWordHeader();
		initViews();
		initList();
	}

	private void initHotWordHeader() {
		hotWordHeaderView = LayoutInflater.from(this).inflate(R.layout.vbox_search_hot_item_layout, null);
		hotWordLayout = (UnequalLabelLayout) hotWordHeaderView.findViewById(R.id.unequal_label_layout);
		hotWordLayout.setMyLayoutOnclickListener(new UnequalLabelLayout.IMyLayoutOnClickListener() {

			@Override
			public void onClick(View v) {
				// Each label's tag holds its hot word text; setText also fires searchTextWatcher
				// for the same text.
				showWaitingDialog(0);
				String text = (String) v.getTag();
				searchEdit.setText(text);
				searchEdit.setSelection(text.length());
				ApplicationPrefsManager.getInstance().saveOneAppHistory(text);
				searchApps(text);
			}
		});

		// Asks BaseActivity to toggle the keyboard after its delay, so the user can type as soon
		// as the screen opens.
		showSoftInputDelayed();
	}
	
	/**
	 * 搜索回调
	 */
	ReqManager.ReqListener<QryopenbizbycatgoryResult> searchListener = new ReqManager.ReqListener<QryopenbizbycatgoryResult>() {

		@Override
		public void onResult(ResponseEntity<QryopenbizbycatgoryResult> response) {
			dismissWaitingDialog();
			// A success with an empty openbizinfos list is treated like a failure and shows the
			// empty layout rather than an empty result list.
			if(response != null && response.isSuccess() && response.Result.openbizinfos.size()>0){
				// Replaced in place because resultAdapter holds this same list object.
				appList.clear();
				appList.addAll(response.Result.openbizinfos);
				resultAdapter.notifyDataSetChanged();
				
				switchView(VBOXSearchActivity.ViewState.RESSHOW);
			}else{
				switchView(VBOXSearchActivity.ViewState.ASSSHOW);
			}
		}

		@Override
		public void onFail(ResponseEntity<QryopenbizbycatgoryResult> response) {
			dismissWaitingDialog();
			// The server's description is toasted only when present; the empty layout is shown
			// either way.
			if(response != null && response.Base != null && response.Base.Returndesc !=null){
				ToastUtil.toast(response.Base.Returndesc);
			}
			switchView(VBOXSearchActivity.ViewState.ASSSHOW);

		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			ToastUtil.toast(getString(R.string.request_net_error));
			switchView(VBOXSearchActivity.ViewState.ASSSHOW);
		}
		
	};
	
	/**
	 * 搜索输入框变化事件
	 */
	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, so typing "abc" starts searches for "a", "ab" and "abc";
			// searchApps drops replies whose text no longer matches the box.
			if(StringUtil.isNotBlank(s.toString())){
				clearButton.setVisibility(android.view.View.VISIBLE);
				
				searchApps(s.toString());
			}else{
				// Blank text, including only spaces, hides the clear button and returns to the
				// history and hot word pane, reloading history.
				clearButton.setVisibility(android.view.View.INVISIBLE);
				switchView(VBOXSearchActivity.ViewState.HISHOTSHOW);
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
	 * 搜索键响应事件
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// IME_ACTION_UNSPECIFIED (0) is also the action id reported for the Enter key of a
			// hardware keyboard.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				String text = searchEdit.getText().toString();
				// Only this path checks the network; offline or empty text still returns handled,
				// so the editor action is consumed either way.
				if (Util.isNetworkAvailable(ApplicationSearchActivity.this)) {
					if(!StringUtil.isEmpty(text)){
						showWaitingDialog(1);
						ApplicationPrefsManager.getInstance().saveOneAppHistory(text);
						searchApps(text);
					}
				} else {
					ToastUtil.toast(getString(R.string.no_net));
				}
				
				handled = true;
			}
			return handled;
		}

	};

	/**
	 * Empty text is ignored. The search key, a hot word and a history entry save their text to
	 * history before calling this, so even searches with no results appear in history; a search
	 * made while typing saves nothing.
	 */
	private void searchApps(String text) {
		LogUtil.v("ApplicationSearchActivity", "msc 关键词 = "+text);
		if(!StringUtil.isEmpty(text)){
			// The text of this request is captured so each reply can be compared with the box when
			// it arrives.
			final String query = text;
			reqManager.searchbizlist(0, text, new ReqManager.ReqListener<QryopenbizbycatgoryResult>() {

				@Override
				public void onResult(ResponseEntity<QryopenbizbycatgoryResult> response) {
					// Stale replies are dropped: if the reply for "a" arrives after the box became
					// "ab", the check fails and searchListener is not called.
					if (query.equals(searchEdit.getText().toString())) {
						searchListener.onResult(response);
					}
				}

				@Override
				public void onFail(ResponseEntity<QryopenbizbycatgoryResult> response) {
					if (query.equals(searchEdit.getText().toString())) {
						searchListener.onFail(response);
					}
				}

				@Override
				public void onError(VolleyError error) {
					if (query.equals(searchEdit.getText().toString())) {
						searchListener.onError(error);
					}
				}
			});
		}
	}

	private void switchView(VBOXSearchActivity.ViewState viewState) {
		switch(viewState) {
		case HISHOTSHOW:
			// History is re-read each time the suggestion pane is shown, so entries saved by
			// recent searches appear on return.
			loadHistory();
			suggestListView.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case RESSHOW:
			suggestListView.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case ASSSHOW:
			suggestListView.setVisibility(View.GONE);
			resultListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void loadHistory() {
		historyList.clear();
		historyList.addAll(ApplicationPrefsManager.getInstance().getAppHistory());
		historyAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		clearButton = (ImageView) findViewById(R.id.vbox_search_clear);
		clearButton.setOnClickListener(this);
		
		// The hot word header is added here, before initList sets the adapter, since older
		// ListView versions accept headers only before setAdapter.
		suggestListView = (PullToRefreshListView) findViewById(R.id.search_listview);
		suggestListView.setMode(PullToRefreshBase.Mode.DISABLED);
		((SwipeMenuListView)suggestListView.getRefreshableView()).addHeaderView(hotWordHeaderView);
		
		searchEdit = (EditText) findViewById(R.id.vbox_search_edit);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);
		resultListView = (PullToRefreshListView) findViewById(R.id.search_result);
		
		backButton = (ImageView)findViewById(R.id.base_title_back);
		backButton.setOnClickListener(this);
		
		emptyLayout = (LinearLayout) findViewById(R.id.search_empty);
	}

	private void initList() {
		// historyAdapter gets historyList and this activity as its delete listener, which routes
		// onItemDelete back here.
		historyAdapter = new SearchEmptyAdapter(ApplicationSearchActivity.this, historyList, this);
		((SwipeMenuListView)suggestListView.getRefreshableView()).setFooterDividersEnabled(false);
		((SwipeMenuListView)suggestListView.getRefreshableView()).setAdapter(historyAdapter);
		suggestListView.setOnItemClickListener(historyItemClickListener);

		reqManager = new ReqManager();
		// The hot word reply decides whether the header stays and first shows the suggestion pane
		// with history.
		reqManager.qryopenhotinfo(hotWordListener);
		
		appList = new ArrayList<>();
		resultAdapter = new OpenAppAdapter(appList, this);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(resultItemClickListener);
	}

	AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String text;

			// Positions count the list's header rows. With no hot words and fewer than two
			// headers, history starts at position 1; otherwise it starts at 2, and taps on
			// positions 0 or 1 are ignored. For example, position 3 with hot words shown picks
			// historyList index 1.
			if (hotWordCount == 0
					&& ((SwipeMenuListView)suggestListView.getRefreshableView()).getHeaderViewsCount() < 2) {
				text = historyList.get(position - 1);
			} else {
				if (position < 2)
					return;

				text = historyList.get(position - 2);
			}
			
			showWaitingDialog(1);
			searchEdit.setText(text);
			searchEdit.setSelection(text.length());
			ApplicationPrefsManager.getInstance().saveOneAppHistory(text);
			searchApps(text);
		}
		
	};

	/**
	 * 热词回调
	 */
	ReqManager.ReqListener<Hotwordinfolist> hotWordListener = new ReqManager.ReqListener<Hotwordinfolist>()  {

		@Override
		public void onResult(ResponseEntity<Hotwordinfolist> response) {
			// Clears labels from any earlier reply before new ones are added.
			hotWordLayout.removeAllViews();
			
			if (response != null && response.Result != null && response.Result.hotwordinfo!=null
					&& response.Result.hotwordinfo.hotwordinfo != null) {
				hotWordCount = response.Result.hotwordinfo.hotwordinfo.size();
				
				// Removing the header when there are no hot words shifts history positions by one,
				// which historyItemClickListener reads from hotWordCount and the header count.
				if (hotWordCount <= 0)
					((SwipeMenuListView)suggestListView.getRefreshableView()).removeHeaderView(hotWordHeaderView);
				else {
					List<Hotwordinfo> list = response.Result.hotwordinfo.hotwordinfo;
					for (Hotwordinfo info : list)
						hotWordLayout.addText(info.hotword, info.hotnum);
				}
			} else {
				((SwipeMenuListView)suggestListView.getRefreshableView()).removeHeaderView(hotWordHeaderView);
			}
			// Every reply ends here, so this is where history is first loaded into the suggestion
			// pane.
			switchView(VBOXSearchActivity.ViewState.HISHOTSHOW);
		}

		@Override
		public void onFail(ResponseEntity<Hotwordinfolist> response) {
			// Failures also drop the header, leaving hotWordCount at 0 so history taps use the
			// one-row offset.
			switchView(VBOXSearchActivity.ViewState.HISHOTSHOW);
			ToastUtil.toast(response.Base.Returndesc);
			((SwipeMenuListView)suggestListView.getRefreshableView()).removeHeaderView(hotWordHeaderView);	
		}

		@Override
		public void onError(VolleyError error) {
			switchView(VBOXSearchActivity.ViewState.HISHOTSHOW);
			ToastUtil.toast(getString(R.string.request_net_error));
			((SwipeMenuListView)suggestListView.getRefreshableView()).removeHeaderView(hotWordHeaderView);
		}
		
	};
	
	/**
	 * 应用详情点击事件
	 */
	AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The result list reports positions one past appList indexes, so position 1 opens
			// appList.get(0).
			OpenbizInfo info = appList.get(position - 1);
			Intent intent = new Intent(ApplicationSearchActivity.this, OpenAppDetailActivity.class);
			intent.putExtra("open_apps_detail", info);
			// getAppType's code tells the detail screen the app's status.
			intent.putExtra("open_apps_type", getAppType(info));
			// Request code 1000 is matched in onActivityResult.
			ApplicationSearchActivity.this.startActivityForResult(intent, 1000);
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the detail screen repeats the search with the box text, without a
		// waiting dialog, so status changes show in the list.
		if (1000 == requestCode && resultCode == RESULT_OK) {
			// 重新搜索以刷新列表
			String appbizcode = searchEdit.getText().toString();
			if(!TextUtils.isEmpty(appbizcode)){
				searchApps(appbizcode);
			}
		}
	};

	private String getAppType(OpenbizInfo info) {
		// Test state wins over opened state: istest "1" gives "3" even when isuseropen is "1";
		// both comparisons ignore case.
		if (StringUtil.equalsIgnoreCase(info.istest, "1")) {
			return "3"; // istest=1, 测试中
		} else {
			if (StringUtil.equalsIgnoreCase(info.isuseropen, "1")) {
				return "1"; // isuseropen=1, 已开通
			} else {
				return "2"; // 未开通
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.base_title_back:
			finish();
			break;
		case R.id.vbox_search_clear:
			// Clearing fires searchTextWatcher, which hides this button and returns to the
			// suggestion pane.
			searchEdit.setText("");
			showSoftInputDelayed();
			break;
		}
	}

	@Override
	public void onItemDelete(String data) {
		// Removes the entry from stored history, then reloads historyList so the list drops it.
		ApplicationPrefsManager.getInstance().delOneAppHistory(data);
		loadHistory();
	}

}

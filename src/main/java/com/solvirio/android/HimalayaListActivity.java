/*
 * Shows a paged, pull-to-refresh list of radios for the column named in the launching intent, and
 * opens RadioSongListActivity for a tapped radio. Paging works as in HimalayaClassActivity:
 * firstPage chooses between replacing and appending, and the next offset is the current list size.
 * Unlike there, the list is cleared on a first-page response before the payload is checked, so a
 * first-page response without radios empties the list. The mode becomes BOTH only while the server
 * total exceeds the rows held.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.RadioAdapter;
import com.solvirio.android.songlist.RadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class HimalayaListActivity extends BaseEnterTitleActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

	private List<RadioInfo> radioList = new ArrayList<RadioInfo>();
	private PullToRefreshListView listView;
	private RadioAdapter listAdapter;
	private ReqManager reqManager;
	private View contentView;

	private String columnType = "";
	private String radioNo = "";
	private String radioName = "";

	/**
	 * Set by onRefresh before each request and read by refreshListener; it starts true so the
	 * first load replaces the list.
	 */
	private boolean firstPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.vbox_music_layout,
				null);
		addToContentLayout(contentView);
		// initList must come first, since the listener that initData's request triggers uses
		// listView and listAdapter.
		initList();
		initData();
	}

	private void initList() {
		listAdapter = new RadioAdapter(HimalayaListActivity.this, radioList);
		// The lookup goes through contentView, so it works whether or not the layout is attached
		// yet.
		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.vbox_music_listview);
		listView.getRefreshableView().setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	private void initData() {
		showWaitingDialog(0);
		reqManager = new ReqManager();
		// The launching intent must carry extras, because a null bundle throws here before any
		// request is made.
		radioNo = this.getIntent().getExtras().getString("radio_no");
		radioName = this.getIntent().getExtras().getString("radio_name");
		columnType = this.getIntent().getExtras().getString("colunm_type");
		setTitleText(radioName);
		reqManager.loadResList(radioNo,columnType, 0, refreshListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted because the refreshable ListView has a header row before the first
		// radio.
		RadioInfo radioInfo = radioList.get(position - 1);
		// The radio's picture field is converted by Util.androidPicUrl before being passed along
		// with the number and name.
		RadioSongListActivity.launch(HimalayaListActivity.this,
				radioInfo.radiono, radioInfo.radionname,
				Util.androidPicUrl(radioInfo.radiopics));
	}

	private ReqManager.ReqListener<ColumnresinfoResult> refreshListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> entity) {
			dismissWaitingDialog();
			// Clearing happens before the payload check, so on a first page, a response with no
			// radio list leaves the list empty.
			if (firstPage) {
				radioList.clear();
			}
			// A missing QueryBase counts as a total of 0, which limits the list to pull-down only.
			int total = entity != null && entity.QueryBase != null ? entity.QueryBase.Total
					: 0;
			if (entity != null && null != entity.Result
					&& entity.Result.columnresinfo != null
					&& entity.Result.columnresinfo.radioinfolist != null
					&& entity.Result.columnresinfo.radioinfolist.radioinfolist != null) {
				radioList
						.addAll(entity.Result.columnresinfo.radioinfolist.radioinfolist);
			}
			listView.onRefreshComplete();
			listAdapter.notifyDataSetChanged();
			// Example: a total of 30 with 10 rows held gives BOTH, so pulling up fetches from
			// offset 10; once 30 rows are held, only pull-down is allowed.
			if (total > radioList.size()) {
				listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> entity) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			// A return code of "000028" fails without a toast, while other failures show the
			// server's description.
			if (!StringUtil.equalsIgnoreCase(entity.Base.Returncode, "000028")) {
				ToastUtil.toast(entity.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			// Errors turn off loading more until a reload succeeds.
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(getResources().getString(R.string.net_error));
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Each direction sets firstPage before sending its request, so the shared listener knows
		// whether to replace or append.
		if (listView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
			showWaitingDialog(0);
			firstPage = true;
			reqManager.loadResList(radioNo,columnType, 0, refreshListener);
		} else if (listView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
			showWaitingDialog(0);
			firstPage = false;
			reqManager.loadResList(radioNo,columnType, radioList.size(),
					refreshListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any waiting dialog still shown for a pending request before the screen is torn
		// down.
		dismissWaitingDialog();
		if (listView != null) {
			listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<SwipeMenuListView>) null);
		}
		super.onDestroy();
	}
}

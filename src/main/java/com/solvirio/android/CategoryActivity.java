/*
 * Shows the tag list of one column, named by the "column_no" and "colunm_type" intent extras, in a
 * pull-to-refresh list. loadData sends the first request at offset 0, and onRefresh sends later
 * ones. reqListener replaces or appends to tagList according to isRefreshing. It then allows
 * pulling up only while the server total exceeds the loaded count.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.adapter.TagListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseEnterTitleActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{
	/**
	 * 音乐列表
	 */
	private PullToRefreshListView listView; 
	private View rootView;
	private TagListAdapter adapter;
	private ReqManager reqManager;
	/**
	 * Given to the adapter at creation and passed again through refreshTags after every reply.
	 */
	private List<TagListInfo> tagList = new ArrayList<TagListInfo>();
	private boolean isRefreshing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
	    addToContentLayout(rootView);
	    initView();
	    loadData();
	}

	private void initView() {
		adapter = new TagListAdapter(this,tagList);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
		
		listView.setOnRefreshListener(this);
	}

	/**
	 * Set once in loadData and reused for every page request, so onRefresh relies on loadData
	 * having run first.
	 */
	private String columnType = "";
	private String columnNo = "";
	private void loadData() {
		setTitleText(getString(R.string.category));
		columnNo        = this.getIntent().getExtras().getString("column_no");
		columnType      = this.getIntent().getExtras().getString("colunm_type");
		reqManager      = new ReqManager();
		showWaitingDialog(0);
		reqManager.loadResList(columnNo, columnType, 0, reqListener);
	}

	private ReqManager.ReqListener<ColumnresinfoResult> reqListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> result) {
			dismissWaitingDialog();
			// Any reply reaching onResult updates the list; missing parts count as no tags and a
			// total of 0.
			if (isRefreshing) {
				tagList.clear();
			}
			int total = result!=null&&result.QueryBase!=null? result.QueryBase.Total : 0;
			if (result!=null&&result.Result!=null&&result.Result.columnresinfo!=null&&result.Result.columnresinfo.taglistinfos != null) {
				tagList.addAll(result.Result.columnresinfo.taglistinfos);
			}
			
			// Example: a total of 50 with 20 tags loaded gives Mode.BOTH, and pulling up then
			// requests offset 20.
			if (total>tagList.size()) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
			adapter.refreshTags(tagList);
			listView.onRefreshComplete();
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> result) {
			// Failure and error only end the refresh animation; the list and its mode stay as they
			// were.
			dismissWaitingDialog();
			listView.onRefreshComplete();
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
		}
	};

	
	
	
	@Override
	public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
		// A pull from the top reloads offset 0 and replaces the list; a pull from the bottom
		// requests from the loaded count and appends.
		if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
			isRefreshing = true;
			reqManager.loadResList(columnNo, columnType, 0, reqListener);
		} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
			isRefreshing = false;
			reqManager.loadResList(columnNo, columnType, tagList.size(), reqListener);
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of columns, fetched for the radio number and column type
 * given in the launching intent. Every request goes through one shared listener. The firstPage
 * flag, set before each request, tells that listener whether to replace the list or append to it.
 * Pulling from the top reloads from offset 0, and pulling from the bottom requests more starting
 * at the current list size. Tapping a column of type "28" opens this same screen one level deeper.
 * Type "29" opens HimalayaListActivity, and any other type does nothing.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.HimalayaClassAdapter;

import java.util.ArrayList;
import java.util.List;

public class HimalayaClassActivity extends BaseEnterTitleActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

	private List<Columninfo> columnList = new ArrayList<Columninfo>();
	private PullToRefreshListView listView;
	private HimalayaClassAdapter listAdapter;
	private ReqManager reqManager;
	private View contentView;
	/**
	 * Read by refreshListener to decide between clearing columnList and appending to it; the first
	 * load counts as a first page.
	 */
	private boolean firstPage = true;

	private String columnType = "";
	private String radioName = "";
	private String radioNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		Bundle bundle = getIntent().getExtras();
		// The extras must be present, because a null bundle throws here. The "colunm_type" key
		// must match exactly what senders put, and onItemClick uses the same key.
		radioName = bundle.getString("radio_name");
		radioNo = bundle.getString("radio_no");
		columnType = bundle.getString("colunm_type");
		// initList runs after this call because it finds the list through the activity's
		// findViewById rather than through contentView, so the layout must already be attached.
		addToContentLayout(contentView);
		showSearchButton();
		initList();
		loadData();
	}

	private void initContentView() {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.vbox_music_layout, null);
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.vbox_music_listview);
		listAdapter = new HimalayaClassAdapter(this, columnList);
		listView.getRefreshableView().setAdapter(listAdapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		setTitleText(radioName);
	}

	private void loadData() {
		showWaitingDialog(0);
		reqManager = new ReqManager();
		// reqManager is created only here and is reused by onRefresh, so loadData must run before
		// any pull gesture.
		reqManager.loadResList(radioNo,columnType, 0, refreshListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The refreshable ListView has a header row in front of the data, so positions run one
		// ahead of columnList; for example, the first column arrives as position 1 and maps to
		// index 0.
		Columninfo columninfo = columnList.get(position-1);
		String columnType = columninfo.Columntype;
		if(columnType.equals("28")){
			Intent liveIntent = new Intent(HimalayaClassActivity.this,
					HimalayaClassActivity.class);
			liveIntent.putExtra("radio_name", columninfo.ColumnName);
			liveIntent.putExtra("colunm_type", columninfo.Columntype);
			liveIntent.putExtra("radio_no", columninfo.ColumnNo);
			startActivity(liveIntent);
		}else if(columnType.equals("29")){
			Intent liveIntent = new Intent(HimalayaClassActivity.this,
					HimalayaListActivity.class);
			liveIntent.putExtra("radio_name", columninfo.ColumnName);
			liveIntent.putExtra("colunm_type", columninfo.Columntype);
			liveIntent.putExtra("radio_no", columninfo.ColumnNo);
			startActivity(liveIntent);
		}
	}

	/**
	 * Shared by the first load and by both pull directions; whether a response replaces or extends
	 * the list depends only on firstPage.
	 */
	ReqManager.ReqListener<ColumnresinfoResult> refreshListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> entity) {
			dismissWaitingDialog();
			// Each link in the chain must be non-null before rows are used. Otherwise the server's
			// description is toasted when Base is present, and the list is left unchanged.
			if (entity != null && null != entity.Result
					&& entity.Result.columnresinfo != null
					&& entity.Result.columnresinfo.columninfolist != null
					&& entity.Result.columnresinfo.columninfolist.columninfo != null) {
				
				if (firstPage) {
					columnList.clear();
				}
				columnList.addAll(entity.Result.columnresinfo.columninfolist.columninfo);
				int total = entity != null && entity.QueryBase != null ? entity.QueryBase.Total
						: 0;
				listAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				
				// Example: if total is 45 and the list holds 20, the mode becomes BOTH so the user
				// can pull up for more. Once all 45 are held, only pull-down stays enabled.
				if (total > columnList.size()) {
					listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			} else if (entity != null && entity.Base != null) {
				ToastUtil.toast(entity.Base.Returndesc);
			}
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> entity) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			// A return code of "000028" fails quietly, while any other failure shows the server's
			// description.
			if (!StringUtil.equalsIgnoreCase(entity.Base.Returncode, "000028")) {
				ToastUtil.toast(entity.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			listView.onRefreshComplete();
			// On failure and on error the mode drops back to pull-down only, so loading more stays
			// off until a reload succeeds.
			listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		showWaitingDialog(1);
		if (listView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
			firstPage = true;
			// A pull from the top resets to offset 0, and the listener will clear the list before
			// adding the new rows.
			reqManager.loadResList(radioNo,columnType, 0, refreshListener);
		} else if (listView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END) {
			firstPage = false;
			// The offset is the number of rows already held; for example, with 20 rows the request
			// starts at 20 and the results are appended.
			reqManager.loadResList(radioNo,columnType, columnList.size(),
					refreshListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Requests already sent keep the listener object they were given, so nulling the field
		// only affects calls made after this point.
		this.refreshListener = null;
		if (null != listView) {
			listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<SwipeMenuListView>) null);
			listView.getRefreshableView().setOnItemClickListener(null);
		}
		super.onDestroy();
	}
}

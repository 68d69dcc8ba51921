/*
 * Shows a pull-to-refresh grid of radio categories for one column and opens VBOXRadioListActivity
 * for the tapped category. onCreate builds the grid in initViews, and loadData creates the
 * ReqManager, reads the number, title and type extras and asks for the first page. resListener
 * fills the columnInfos list rendered by ColumnAdapter, replacing it or appending to it according
 * to refreshing. It also enables pull from the end while the server total is larger than what is
 * held.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.ColumnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类电台
 *
 */
public class VBOXRadioMoreActivity extends BaseEnterTitleActivity implements OnItemClickListener, OnRefreshListener<GridView> {

	private PullToRefreshGridView gridView;
	private ReqManager reqManager;
	private ColumnAdapter adapter;
	private LinearLayout emptyLayout,noWifiLayout;
	private View contentView;
	/**
	 * The same list object is passed to ColumnAdapter; resListener clears and refills it without
	 * reassigning.
	 */
	private List<Columninfo> columnInfos = new ArrayList<Columninfo>();
	private String columnType = "";
	private String columnTitle = "";
	/**
	 * Read from the "ximalaya_no" extra and sent as the column number on every page request.
	 */
	private String ximalayaNo = "";
	private boolean refreshing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.vbox_radio_more_layout, null);
		addToContentLayout(contentView);
		initViews();
		loadData();
	}

	private void initViews() {
		adapter = new ColumnAdapter(this,columnInfos);
		gridView = (PullToRefreshGridView)contentView.findViewById(R.id.radio_more_gridView);
        emptyLayout=(LinearLayout)contentView.findViewById(R.id.tag_song_list_empty);
		noWifiLayout = (LinearLayout)contentView.findViewById(R.id.tag_song_list_nowifi);
		((GridView) gridView.getRefreshableView()).setAdapter(adapter);

		gridView.setOnItemClickListener(this);
		gridView.setOnRefreshListener(this);
	}

	private void loadData() {
		showWaitingDialog(0);
		// Created here rather than in initViews, so onRefresh depends on this having run in
		// onCreate.
		reqManager = new ReqManager();

		// The Intent must carry extras with these keys, since getExtras() is dereferenced without
		// a check.
		ximalayaNo = getIntent().getExtras().getString("ximalaya_no");
		columnTitle = getIntent().getExtras().getString("ximalaya_title");
		columnType = getIntent().getExtras().getString("colunm_type");

		setTitleText(columnTitle);
		reqManager.loadResList(ximalayaNo, columnType, 0, resListener);
	}

	/**
	 * ReqManager监听
	 */
	private ReqListener<ColumnresinfoResult> resListener = new ReqListener<ColumnresinfoResult>() {
		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			if(refreshing) {
				columnInfos.clear();
			}

			int total = 0;
			if(response != null && response.QueryBase != null){
				total = response.QueryBase.Total;
			}

			// Categories are read from radioinfolist.radiocategory as Columninfo entries; a
			// response without it shows the empty hint and adds nothing.
			if(response != null && response.Result != null && response.Result.columnresinfo != null
					&& response.Result.columnresinfo.radioinfolist != null && response.Result.columnresinfo.radioinfolist.radiocategory != null){
				emptyLayout.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.GONE);
				columnInfos.addAll(response.Result.columnresinfo.radioinfolist.radiocategory);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
                noWifiLayout.setVisibility(View.GONE);
			}

			// Example: total 25 with 12 held sets BOTH, so pulling from the end requests offset
			// 12; with 25 held only pull-down remains.
			if(total > columnInfos.size()){
			    gridView.setMode(Mode.BOTH);
			}else {
			    gridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			if(adapter == null){
				adapter = new ColumnAdapter(VBOXRadioMoreActivity.this,columnInfos);
			}
			gridView.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			gridView.onRefreshComplete();
			// Failures show the server's description as a toast unless the return code is 000028;
			// the hint layouts are not changed on failure or network error.
			if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			gridView.onRefreshComplete();
		    ToastUtil.toast(getResources().getString(R.string.net_error));
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions map straight onto columnInfos indices.
		Columninfo columninfo = columnInfos.get(position);
		Intent intent = new Intent(this, VBOXRadioListActivity.class);
        // The three extras use the keys VBOXRadioListActivity.loadData reads, so renaming a key on
        // one side means renaming it on the other.
        intent.putExtra("radio_no", columninfo.ColumnNo);
		intent.putExtra("radio_name", columninfo.ColumnName);
		intent.putExtra("colunm_type", columninfo.Columntype);
		startActivity(intent);
	}

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // getCurrentMode tells which end was pulled: the start reloads from offset 0 and replaces,
        // the end fetches from columnInfos.size() and appends.
        if (gridView.getCurrentMode() == Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            refreshing = true;
            reqManager.loadResList(ximalayaNo, columnType, 0, resListener);
        } else if (gridView.getCurrentMode() == Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            refreshing = false;
            reqManager.loadResList(ximalayaNo, columnType, columnInfos.size(), resListener);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Shows a pull-to-refresh grid of radio entries for one radio category and opens the song list of
 * the tapped entry. onCreate builds the grid and its listeners in initViews, then loadData creates
 * the ReqManager, reads the radio number, name and type from the Intent and requests the first
 * page. All page requests report to resListener, which fills the radioInfos list shown by
 * RadioMoreAdapter; refreshing decides replace versus append, and the server total decides whether
 * a pull from the end is allowed.
 */
package com.solvirio.android;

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
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.RadioMoreAdapter;
import com.solvirio.android.songlist.RadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类电台列表
 */
public class VBOXRadioListActivity extends BaseEnterTitleActivity implements OnItemClickListener, OnRefreshListener<GridView> {

	private PullToRefreshGridView gridView;
	private ReqManager reqManager;
	private RadioMoreAdapter adapter;
	private LinearLayout emptyLayout,noWifiLayout;

	private View contentView;
	private List<RadioInfo> radioInfos = new ArrayList<RadioInfo>();
	private String columnType = "";
	private String radioNo = "";
	private String radioName = "";
	/**
	 * True makes the next result replace radioInfos, false appends it; onRefresh sets it just
	 * before each request.
	 */
	private boolean refreshing = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.vbox_radio_list_layout, null);
		addToContentLayout(contentView);
		initViews();
		loadData();
	}

	private void initViews() {
		adapter = new RadioMoreAdapter(this,radioInfos);
        gridView = (PullToRefreshGridView)contentView.findViewById(R.id.radio_more_gridView);
		((GridView) gridView.getRefreshableView()).setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnRefreshListener(this);

    	//列表为空及无网络时的提示布局
    	emptyLayout=(LinearLayout)contentView.findViewById(R.id.tag_song_list_empty);
    	noWifiLayout = (LinearLayout)contentView.findViewById(R.id.tag_song_list_nowifi);
    }

	private void loadData() {
        showWaitingDialog(0);
        // The ReqManager is created only here, so onRefresh relies on loadData having run in
        // onCreate.
        reqManager = new ReqManager();

        // These keys match the extras VBOXRadioMoreActivity puts when it opens this screen,
        // including the "colunm_type" spelling.
        radioNo = getIntent().getExtras().getString("radio_no");
        radioName = getIntent().getExtras().getString("radio_name");
        columnType = getIntent().getExtras().getString("colunm_type");

        setTitleText(radioName);
        reqManager.loadResList(radioNo, columnType, 0, resListener);
	}

	/**
	 * ReqManager监听
	 */
	private ReqListener<ColumnresinfoResult> resListener = new ReqListener<ColumnresinfoResult>() {
		@Override
		public void onResult(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			if(refreshing) {
				radioInfos.clear();
			}

			int total = 0;
			if(response != null && response.QueryBase != null){
				total = response.QueryBase.Total;
			}

			// Entries come from radioinfolist.radioinfolist; when that list is absent the empty
			// hint is shown and nothing is added.
			if(response != null && response.Result != null && response.Result.columnresinfo != null
					&& response.Result.columnresinfo.radioinfolist != null && response.Result.columnresinfo.radioinfolist.radioinfolist != null){
				emptyLayout.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.GONE);
				radioInfos.addAll(response.Result.columnresinfo.radioinfolist.radioinfolist);
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
                noWifiLayout.setVisibility(View.GONE);
			}

			// Pull from the end stays enabled while the total exceeds the held count, e.g. total
			// 30 with 18 loaded gives BOTH and the next pull-up asks for offset 18.
			if(total > radioInfos.size()){
				gridView.setMode(Mode.BOTH);
			}else {
				gridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}

			if(adapter == null){
				adapter = new RadioMoreAdapter(VBOXRadioListActivity.this,radioInfos);
			}
			gridView.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(ResponseEntity<ColumnresinfoResult> response) {
			dismissWaitingDialog();
			gridView.onRefreshComplete();
			// Failures leave the hint layouts untouched and report through a toast instead; the
			// server's description is shown for any return code other than 000028.
			if (!StringUtil.equalsIgnoreCase(response.Base.Returncode, "000028")) {
				ToastUtil.toast(response.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissWaitingDialog();
			gridView.onRefreshComplete();
		    // Network errors toast the net_error string rather than showing noWifiLayout.
		    ToastUtil.toast(getResources().getString(R.string.net_error));
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes radioInfos directly, with no offset.
		RadioInfo radioInfo =  radioInfos.get(position);
		RadioSongListActivity.launch(this, radioInfo.radiono, radioInfo.radionname, Util.androidPicUrl(radioInfo.radiopics));
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull from the start reloads offset 0 and replaces; pull from the end requests the next
		// page from offset radioInfos.size() and appends.
		if (gridView.getCurrentMode() == Mode.PULL_FROM_START) {
			showWaitingDialog(0);
			refreshing = true;
            reqManager.loadResList(radioNo, columnType, 0, resListener);
		} else if (gridView.getCurrentMode() == Mode.PULL_FROM_END) {
			showWaitingDialog(0);
			refreshing = false;
            reqManager.loadResList(radioNo, columnType, radioInfos.size(), resListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

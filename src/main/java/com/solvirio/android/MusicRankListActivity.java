/*
 * Shows the resources of one music column in a paged pull-to-refresh list. The column number, type
 * and name come from the launching intent's extras, and the name becomes the title. loadData then
 * requests offset 0. Pulling from the start reloads offset 0 and replaces musicList; pulling from
 * the end requests offset musicList.size() and appends. resListener uses the server Total to
 * decide whether the footer pull stays enabled, and it attaches the footer only after an answer
 * that carries resources.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.MusicCompAdapter;

import java.util.ArrayList;

public class MusicRankListActivity extends BaseEnterTitleActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View contentView;
    private PullToRefreshListView listView;
    private MusicCompAdapter adapter;
    private ReqManager reqManager;
    private ImageView miguLogo;
    private View footerView;

    private String columnNo;
    private String columnType;
    private String columnName;

    private ArrayList<MusicCompResInfo> musicList = new ArrayList<MusicCompResInfo>();
    /**
     * Tells resListener whether to replace or extend musicList; the first load relies on the
     * default true.
     */
    private boolean refreshFromStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	contentView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
	addToContentLayout(contentView);
	initViews();
	loadData();
    }

    private void initViews() {
	showSearchButton();
	listView = (PullToRefreshListView) contentView.findViewById(R.id.vbox_music_listview);
	listView.setOnRefreshListener(this);
	footerView = getLayoutInflater().inflate(R.layout.baidu_logo_foot_layout, null);
	miguLogo = (ImageView) footerView.findViewById(R.id.foot_logo_migu);
	if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(QueryVboxDeviceInfoMgr.getInstance().getPublishver()) ||
		QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(QueryVboxDeviceInfoMgr.getInstance().getPublishver()) ||
		QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(QueryVboxDeviceInfoMgr.getInstance().getPublishver()) ||
		QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
	    miguLogo.setVisibility(View.GONE);
	} else {
	    miguLogo.setVisibility(View.GONE);
	}
	playerView.setVisibility(View.GONE);

    }

    private void loadData() {
	showWaitingDialog(0);
	// getExtras() must be non-null: the activity needs the keys column_no, colunm_type and
	// colunm_name, spelled exactly as here.
	columnNo = getIntent().getExtras().getString("column_no");
	columnType = getIntent().getExtras().getString("colunm_type");
	columnName = getIntent().getExtras().getString("colunm_name");

	setTitleText(columnName);

	reqManager = new ReqManager();
	// The adapter is attached here, after initViews has found the list and before the first
	// request can answer.
	adapter = new MusicCompAdapter(this, musicList);
	listView.getRefreshableView().setAdapter(adapter);
	reqManager.loadResList(columnNo, columnType, 0, resListener);

    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

	// Example: with 30 items loaded, a pull from the end requests offset 30 and the answer is
	// appended.
	if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

	    showWaitingDialog(0);
	    refreshFromStart = true;
	    reqManager.loadResList(columnNo, columnType, 0, resListener);
	} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
	    showWaitingDialog(0);
	    refreshFromStart = false;
	    reqManager.loadResList(columnNo, columnType, musicList.size(), resListener);
	}
    }

    private ReqManager.ReqListener<ColumnresinfoResult> resListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

	@Override
	public void onResult(ResponseEntity<ColumnresinfoResult> result) {
	    dismissWaitingDialog();

	    // Cleared before the payload is checked, so a reload with no resources empties the list.
	    if (refreshFromStart) {
		musicList.clear();
	    }
	    int total = 0;
	    if (result != null && result.QueryBase != null) {
		total = result.QueryBase.Total;
	    }
	    if (result != null && result.Result != null && result.Result.columnresinfo != null
		    && result.Result.columnresinfo.musiccompresinfos != null) {
		musicList.addAll(result.Result.columnresinfo.musiccompresinfos);

		// Removing first keeps the footer from being added twice across pages.
		listView.getRefreshableView().removeFooterView(footerView);
		listView.getRefreshableView().addFooterView(footerView);
		// Each page with resources installs a new adapter over the same musicList. It is set after
		// addFooterView, which is the order older platform versions require for footers.
		adapter = new MusicCompAdapter(MusicRankListActivity.this, musicList);
		listView.getRefreshableView().setAdapter(adapter);

	    }

	    listView.onRefreshComplete();
	    // Example: Total 50 with 30 loaded keeps both pull directions; once all 50 are loaded only
	    // pull-down remains. A missing QueryBase leaves total at 0 and turns paging off.
	    if (total > musicList.size()) {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	    } else {
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	    }
	}

	// Unlike a successful answer, a failure always drops back to pull-down only.
	@Override
	public void onFail(ResponseEntity<ColumnresinfoResult> result) {
	    dismissWaitingDialog();
	    listView.onRefreshComplete();
	    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	    // The server's description is shown unless the return code equals "000028", ignoring case,
	    // in which case no toast appears.
	    if (result != null && result.Base != null && result.Base.Returndesc != null
		    && !StringUtil.equalsIgnoreCase(result.Base.Returncode, "000028")) {
		ToastUtil.toast(result.Base.Returndesc);
	    }
	}

	@Override
	public void onError(VolleyError err) {
	    dismissWaitingDialog();
	    listView.onRefreshComplete();
	    listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	    ToastUtil.toast(R.string.request_net_error);
	}
    };

}

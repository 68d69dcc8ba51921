/*
 * Shows a paged, pull-to-refresh list of tag entries for one column, whose name, number and type
 * arrive as intent extras. onCreate inflates the layout, binds the list to an adapter over
 * tagList, and requests the first page. Each response reaches resultListener, which either
 * replaces or appends to tagList depending on refreshFromStart. onRefresh sets that flag before
 * each request. The listener then offers pull-up loading only while the server's total exceeds
 * what is loaded, and tapping an entry opens SingerListActivity with that entry's column name.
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
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.TagListInfo;
import com.solvirio.adapter.HimalayaClassAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多歌手
 *
 */
public class CategorySingerListActivity extends BaseEnterTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View contentView;
    private PullToRefreshListView refreshListView;
    private HimalayaClassAdapter2 adapter;
    /**
     * The adapter is built over this same list object, and the shown code only clears and appends
     * to it, so notifyDataSetChanged is enough to redraw.
     */
    private List<TagListInfo> tagList = new ArrayList<TagListInfo>();
    private ReqManager reqManager;
    /**
     * True means the next result replaces the list, false means it is appended; starting true
     * makes the first load from initData a replacement.
     */
    private boolean refreshFromStart = true;
    private String columnName;
    private String columnNo;
    private String columnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(this).inflate(R.layout.vbox_music_layout, null);
        addToContentLayout(contentView);

        showSearchButton();
        // initListView must run before initData, because the request callbacks use refreshListView
        // and adapter.
        initListView();
        initData();
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.vbox_music_listview);
        adapter = new HimalayaClassAdapter2(this, tagList);
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    private void initData() {
        // Precondition: the launching intent carries extras under these exact "colunm_" keys,
        // since getExtras() is dereferenced without a check.
        columnName = getIntent().getExtras().getString("colunm_name");
        columnNo = getIntent().getExtras().getString("colunm_no");
        columnType = getIntent().getExtras().getString("colunm_type");
        setTitleText(columnName);
        // Each of the three listener callbacks dismisses this dialog.
        showWaitingDialog(0);
        reqManager = new ReqManager();
        reqManager.loadResList(columnNo, columnType, 0, resultListener);
    }


    ReqManager.ReqListener<ColumnresinfoResult> resultListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

        @Override
        public void onResult(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            // Data counts only when every link down to taglistinfos is present; otherwise a
            // present Base has its description toasted.
            if (result != null && result.Result != null && result.Result.columnresinfo != null && result.Result.columnresinfo.taglistinfos != null) {
                if (refreshFromStart) {
                    tagList.clear();
                }
                tagList.addAll(result.Result.columnresinfo.taglistinfos);
                // Total falls back to 0 without QueryBase, which makes the check below choose
                // pull-down only.
                int totle = 0;
                if (result != null && result.QueryBase != null) {
                    totle = result.QueryBase.Total;
                }
                adapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                // Allow loading more only while the server reports further items
                if (totle > tagList.size()) {
                    // Example: total 45 with 20 loaded gives BOTH; after pages of 20 and 5, 45 is
                    // not greater than 45, so only pull-down remains.
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            } else if (result != null && result.Base != null) {
                refreshListView.onRefreshComplete();
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onFail(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            refreshListView.onRefreshComplete();
            // Failure turns off load-more until a later successful result sets the mode again.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            // Return code "000028" ends without a toast; any other code shows its description.
            if (!StringUtil.equalsIgnoreCase(result.Base.Returncode, "000028")) {
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            dismissWaitingDialog();
            refreshListView.onRefreshComplete();
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The clicked position is one ahead of the tagList index, so position 1 maps to
        // tagList.get(0).
        TagListInfo singerInfo = tagList.get(position - 1);
        Intent intent = new Intent(this, SingerListActivity.class);
        // Only the column name is passed on, under the key "categroy_name".
        intent.putExtra("categroy_name", singerInfo.columnname);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> swipeMenuListViewPullToRefreshBase) {
        showWaitingDialog(1);
        // Pulling from the start reloads from offset 0 and replaces; pulling from the end requests
        // from offset tagList.size() and appends, e.g. 20 loaded gives offset 20. The flag is set
        // before the request so the callback sees it.
        if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshFromStart = true;
            reqManager.loadResList(columnNo, columnType, 0, resultListener);
        } else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            refreshFromStart = false;
            reqManager.loadResList(columnNo, columnType, tagList.size(), resultListener);
        }
    }
}

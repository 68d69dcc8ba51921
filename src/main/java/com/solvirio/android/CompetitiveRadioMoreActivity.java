/*
 * Shows the columns of one section as a paged pull-to-refresh list and opens a column's programme
 * list on tap. onCreate builds the list, then loadColumns reads the column number, title and type
 * from the intent and requests the first page. responseListener replaces or extends columnList
 * depending on resetList and enables load-more while the server total exceeds what is loaded.
 * onRefresh reuses the same listener with offset 0 or the current list size.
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
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.BroadcastAdapter;
import com.solvirio.android.songlist.CompetitiveRadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面，列表展示栏目列表
 */
public class CompetitiveRadioMoreActivity extends BaseEnterTitleActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private PullToRefreshListView listView;

    private BroadcastAdapter adapter;

    private ReqManager reqManager;

    private View rootView;

    private List<Columninfo> columnList = new ArrayList<Columninfo>();

    private String columnType = "";

    private String columnTitle = "";

    private String columnNo = "";

    /**
     * Written by onRefresh and read by onResult to choose between replacing and appending; it
     * starts true so the first page replaces.
     */
    private boolean resetList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
        addToContentLayout(rootView);
        initListView();
        loadColumns();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        adapter = new BroadcastAdapter(this, columnList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    /**
     * 加载栏目信息
     */
    private void loadColumns() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        // All three extras come from getExtras(), so the launcher must supply them; columnNo and
        // columnType are then reused for every page.
        columnNo = getIntent().getExtras().getString("column_no");
        columnTitle = getIntent().getExtras().getString("column_title");
        columnType = getIntent().getExtras().getString("column_type");
        this.setTitleText(columnTitle);
        reqManager.loadResList(columnNo, columnType, 0, responseListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one past the columnList index, so position 1 opens item 0.
        Columninfo columninfo = columnList.get(position - 1);
        // Passes the column's content, name, number and its picture URL converted by
        // Util.androidPicUrl to the song list screen.
        CompetitiveRadioSongListActivity.launch(this, columninfo.columncontent,
                columninfo.ColumnName, columninfo.ColumnNo,
                Util.androidPicUrl(columninfo.columnpics));
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            resetList = true;
            reqManager.loadResList(columnNo, columnType, 0, responseListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            resetList = false;
            reqManager.loadResList(columnNo, columnType, columnList.size(), responseListener);
        }
    }

    private ReqManager.ReqListener<ColumnresinfoResult> responseListener = new ReqManager.ReqListener<ColumnresinfoResult>() {

        @Override
        public void onResult(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            if (resetList) {
                columnList.clear();
            }
            // total is local here, so a response without QueryBase counts as 0 and turns load-more
            // off.
            int total = 0;
            if (result != null && result.QueryBase != null) {
                total = result.QueryBase.Total;
            }
            if (result != null && result.Result != null && result.Result.columnresinfo != null && result.Result.columnresinfo.columninfolist != null && result.Result.columnresinfo.columninfolist.columninfo != null) {
                columnList.addAll(result.Result.columnresinfo.columninfolist.columninfo);
            }
            // For example, total 30 with 20 loaded keeps both directions, while 20 of 20 leaves
            // only pull-down.
            if(total>columnList.size()){
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(ResponseEntity<ColumnresinfoResult> result) {
            dismissWaitingDialog();
            // A failure leaves the list mode as it was, so load-more stays available if it was on.
            listView.onRefreshComplete();
            //返回码为000028时不提示信息
            if(!StringUtil.equalsIgnoreCase(result.Base.Returncode,"000028")){
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            // Network errors only end the refresh and show a generic message; the loaded list and
            // mode are kept.
            listView.onRefreshComplete();
            ToastUtil.toast(getResources().getString(R.string.net_error));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

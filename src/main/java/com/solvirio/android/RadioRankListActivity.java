/*
 * Shows the radio rank list in a pull-to-refresh list under a title taken from the intent extras.
 * A tap opens the album list or the track list activity for that rank, passing its name, type and
 * number as extras. onCreate attaches the layout, hides the player view, binds the adapter to
 * rankList and starts the first request at offset 0. The shared resultListener clears or appends
 * according to isRefresh, which onRefresh sets before each request. It allows pulling from the end
 * only while the server total exceeds the number of items loaded.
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
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.BroadcastRankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台排行榜列表页面
 *
 */
public class RadioRankListActivity extends BaseEnterTitleActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    private View contentView;

    private PullToRefreshListView listView;

    private BroadcastRankAdapter adapter;

    /**
     * The adapter holds this same list and it is changed in place, so notifyDataSetChanged is
     * enough after each response.
     */
    private List<RadioRankInfo> rankList = new ArrayList<RadioRankInfo>();

    private ReqManager reqManager;

    /**
     * True when the next result must replace rankList, and false when it must be appended for a
     * pull from the end.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.vbox_music_layout, null);
        addToContentLayout(contentView);
        initViews();
        initList();
        loadData();
    }

    private void initViews() {
        showSearchButton();
        playerView.setVisibility(View.GONE);
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.vbox_music_listview);
        adapter = new BroadcastRankAdapter(this, rankList);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void loadData() {
        // getExtras() must be non-null, so the launching intent has to carry the column name
        // extra.
        setTitleText(getIntent().getExtras().getString("colunm_name"));
        showWaitingDialog(0);
        reqManager = new ReqManager();
        reqManager.getRadioRank("1", 0, resultListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RadioRankInfo rankInfo = rankList.get(position - 1);
        // Only rank resource types "1" and "2" lead to another screen; any other value, or null,
        // ignores the tap. Both branches send the same three keys that the target activities read
        // in their loadData.
        if ("1".equals(rankInfo.rankrestype)) {

            Intent intent = new Intent(this, RadioRankAlbumListActivity.class);
            intent.putExtra("radio_name", rankInfo.rankname);
            intent.putExtra("colunm_type", rankInfo.rankrestype);
            intent.putExtra("radio_no", rankInfo.rankno);
            startActivity(intent);
        } else if ("2".equals(rankInfo.rankrestype)) {

            Intent intent = new Intent(this, RadioRankTrackListActivity.class);
            intent.putExtra("radio_name", rankInfo.rankname);
            intent.putExtra("colunm_type", rankInfo.rankrestype);
            intent.putExtra("radio_no", rankInfo.rankno);
            startActivity(intent);

        }
    }

    ReqManager.ReqListener<RadioRankResult> resultListener = new ReqManager.ReqListener<RadioRankResult>() {
        @Override
        public void onResult(ResponseEntity<RadioRankResult> entity) {
            dismissWaitingDialog();
            // A response without radioranks returns before rankList is touched, so the previous
            // items stay shown. Only the server's message is toasted, and only if Base is present.
            if (entity == null || entity.Result == null || entity.Result.radioranks == null) {
                if (entity != null && entity.Base != null) {
                    ToastUtil.toast(entity.Base.Returndesc);
                }
                return;
            }
            if (isRefresh) {
                rankList.clear();
            }
            rankList.addAll(entity.Result.radioranks);
            int total = 0;
            if (entity != null && entity.QueryBase != null) {
                total = entity.QueryBase.Total;
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // With total 30 and 20 ranks loaded, BOTH allows a pull from the end at offset 20.
            // When the two counts are equal, or total is 0 because QueryBase is missing, only
            // pull-down remains.
            if (total > rankList.size()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onFail(ResponseEntity<RadioRankResult> entity) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // Any failure leaves only pull-down enabled until a later success recomputes the mode.
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(entity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        showWaitingDialog(1);
        // A pull from the start requests offset 0 and replaces the list. A pull from the end
        // passes the loaded count as the offset, for example 30, and appends.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            isRefresh = true;
            reqManager.getRadioRank("1", 0, resultListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            isRefresh = false;
            reqManager.getRadioRank("1", rankList.size(), resultListener);
        }
    }
}

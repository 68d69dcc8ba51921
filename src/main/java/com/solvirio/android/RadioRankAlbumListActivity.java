/*
 * Lists the radio items of one rank in a pull-to-refresh list and opens a song list for a tapped
 * item. onCreate attaches the inflated layout before initViews looks up views inside it. loadData
 * then reads the rank number, name and type from the intent extras and requests the first page at
 * offset 0. A single shared listener handles every response: it replaces or appends to radioList
 * according to isRefresh, which onRefresh sets before each request, and decides whether pulling
 * from the end is allowed.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.RadioAdapter;
import com.solvirio.android.songlist.RadioSongListActivity;

import java.util.ArrayList;
import java.util.List;

public class RadioRankAlbumListActivity extends BaseEnterActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private View titleLayout;

    private ImageView backButton;

    private TextView titleView;

    private PullToRefreshListView listView;

    private RadioAdapter adapter;

    /**
     * The adapter holds this same list and it is changed in place, so notifyDataSetChanged is
     * enough to redraw after a response.
     */
    private List<RadioInfo> radioList = new ArrayList<RadioInfo>();

    private ReqManager reqManager;

    private String columnType = "";

    private String radioNo = "";

    private String radioName = "";

    /**
     * True when the next result must replace the list (first load or pull from start), and false
     * when it must be appended (pull from end).
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout = getLayoutInflater().inflate(R.layout.vbox_title_music_layout, null);
        addToContentLayout(titleLayout);
        initViews();
        loadData();
    }

    private void initViews() {
        adapter = new RadioAdapter(this, radioList);
        listView = (PullToRefreshListView) titleLayout.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The back button and title are found through the activity's whole view hierarchy, not
        // through titleLayout.
        backButton = (ImageView) findViewById(R.id.base_title_back);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton.setOnClickListener(this);
    }

    private void loadData() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        // getExtras() must be non-null here, so the activity has to be started with these extras,
        // as RadioRankListActivity does.
        radioNo = getIntent().getExtras().getString("radio_no");
        radioName = getIntent().getExtras().getString("radio_name");
        columnType = getIntent().getExtras().getString("colunm_type");
        titleView.setText(radioName);
        reqManager.getRadioRankRes(radioNo, columnType, 0, resultListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts a header row before the data, so position 1 maps to
        // radioList index 0.
        RadioInfo radioInfo = radioList.get(position - 1);
        RadioSongListActivity.launch(this, radioInfo.radiono, radioInfo.radionname, Util.androidPicUrl(radioInfo.radiopics));
    }

    private ReqManager.ReqListener<RadioRankResResult> resultListener = new ReqManager.ReqListener<RadioRankResResult>() {
        @Override
        public void onResult(ResponseEntity<RadioRankResResult> response) {
            dismissWaitingDialog();
            if (isRefresh) {
                radioList.clear();
            }
            // total stays 0 when QueryBase is missing, and the check below then falls back to
            // pull-down-only mode.
            int total = 0;
            if (response != null && response.QueryBase != null) {
                total = response.QueryBase.Total;
            }

            if (response != null && response.Result != null && response.Result.radioinfos != null) {
                radioList.addAll(response.Result.radioinfos);
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            // With total 45 and 20 items loaded, BOTH lets a pull from the end fetch the next page
            // at offset 20. Once all 45 are loaded, only pull-down refresh remains.
            if (total > radioList.size()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onFail(ResponseEntity<RadioRankResResult> response) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // After a failure only pull-down stays enabled, so a further page is offered again
            // only after a successful response.
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(response.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(getResources().getString(R.string.net_error));
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // A pull from the start reloads from offset 0 with isRefresh true. A pull from the end
        // uses the current list size as the offset, so a list of 20 asks for items from index 20
        // on.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            isRefresh = true;
            reqManager.getRadioRankRes(radioNo, columnType, 0, resultListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            isRefresh = false;
            reqManager.getRadioRankRes(radioNo, columnType, radioList.size(), resultListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.base_title_back: {
            // Closes only this screen; the previous list activity is shown again.
            finish();
        }
            break;
        default:
            break;
        }

    }

}

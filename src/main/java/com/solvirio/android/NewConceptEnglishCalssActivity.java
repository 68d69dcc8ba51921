/*
 * Shows the columns of one followed course in a grid, loads them from the server page by page, and
 * sends a follow-along command for the tapped column. initData takes the follow name, number and
 * type from the intent extras, binds the adapter to the shared columns list and requests the first
 * page from offset 0. columnListener replaces the list on a first load or appends on a load-more,
 * then sets hasMore from the server total; the adapter's onReachEnd asks for the next page at
 * offset columns.size() while hasMore is set. A tap checks the phone network and then the
 * connection, sleep and busy states held by CloudCmdManager before sending the command.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeBookInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeColumnInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.NoeColumnAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewConceptEnglishCalssActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NoeColumnAdapter.OnReachEndListener{

    private ImageView backButton;
    private TextView titleView;
    private GridView gridView;
    private NoeColumnAdapter adapter;

    private ReqManager reqManager;
    private String followType, followNo, followName;
    /**
     * Held by this activity and given by reference to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private List<NoeColumnInfo> columns = new ArrayList<NoeColumnInfo>();
    /**
     * Set from the last response's total; onReachEnd requests nothing while it is false.
     */
    private boolean hasMore = false;
    /**
     * Switches the listener from replacing to appending, and stays true once any page after the
     * first was requested.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_concept_class_layout);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.base_pop_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_pop_title);
        gridView = (GridView) findViewById(R.id.new_concept_class_gridview);
    }

    private void initData() {
        // The extras bundle must be present; its three strings supply the title and the request
        // keys.
        Bundle bundle = getIntent().getExtras();
        followName = bundle.getString("noe_follow_name");
        followNo = bundle.getString("noe_follow_no");
        titleView.setText(followName);
        followType = bundle.getString("noe_follow_type");
        reqManager = new ReqManager();
        adapter = new NoeColumnAdapter(NewConceptEnglishCalssActivity.this, columns);
        adapter.setOnReachEndListener(NewConceptEnglishCalssActivity.this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The first request starts at offset 0 with no waiting dialog; later pages show one in
        // onReachEnd, and the listener dismisses it in every outcome.
        reqManager.getNoeColumnInfo(followNo, followType, 0, columnListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_pop_back:
                finish();
                break;

            default:
                break;
        }
    }

    ReqManager.ReqListener<NoeColumnInfoResult> columnListener = new ReqManager.ReqListener<NoeColumnInfoResult>() {
        @Override
        public void onResult(ResponseEntity<NoeColumnInfoResult> entity) {
            dismissWaitingDialog();
            // A response without a result list is ignored, leaving the current columns and hasMore
            // unchanged.
            if (entity == null || entity.Result == null || entity.Result.noecolumninfo == null) {
                return;
            }
            if (!isLoadMore) {
                columns.clear();
            }
            columns.addAll(entity.Result.noecolumninfo);
            adapter.notifyDataSetChanged();

            // 检测是否有更多
            if (entity.QueryBase.Total > columns.size()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }

        @Override
        public void onFail(ResponseEntity<NoeColumnInfoResult> entity) {
            dismissWaitingDialog();
            ToastUtil.toast(entity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    @Override
    public void onReachEnd() {
        if (hasMore) {
            isLoadMore = true;
            showWaitingDialog(0);
            // The offset is the number of columns already held, so each page follows the last one;
            // with 12 loaded the next request starts at 12.
            reqManager.getNoeColumnInfo(followNo, followType, columns.size(), columnListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The highlight moves before the checks, so a tap that is refused still changes the
        // selection.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }

        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            return;
        }

        if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            return;
        }

        // States 8 and 9 of mVboxState refuse the command with the learning-forbidden message; any
        // other state sends it.
        if (CloudCmdManager.getInstance().mVboxState == 8
                || CloudCmdManager.getInstance().mVboxState == 9) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
        } else {
            ToastUtil.toast(getString(R.string.vbox_will_learning));
            NoeBookInfo noeBookInfo = columns.get(position).noebookinfo;
            // Only book, level, source and unit are copied into a fresh NoeBookInfo, so the
            // command carries just those four fields.
            NoeBookInfo item = new NoeBookInfo();
            item.book = noeBookInfo.book;
            item.level = noeBookInfo.level;
            item.source = noeBookInfo.source;
            item.unit = noeBookInfo.unit;
            CloudCmdManager.getInstance().sendNoeFollowMeCmd(item);
        }
    }
}

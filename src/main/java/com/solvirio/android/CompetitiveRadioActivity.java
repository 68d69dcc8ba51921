/*
 * Lists radio programmes for one column, pages them from the server with pull-to-refresh and
 * starts playback of a tapped item. onCreate inflates the layout and wires the list, then
 * loadRadioData reads the title and a JSON request from the launching intent and asks for the
 * first page. responseListener fills radioList, records the server total and switches the list
 * between refresh-only and refresh-plus-load-more. A tap builds a play list of up to 20 items
 * starting at the tapped one and sends it to the player for a selected Bluetooth headset or, after
 * network and device-state checks, as a cloud command.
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
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.GetCompetitiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.BroadcastListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台节目列表界面
 */
public class CompetitiveRadioActivity extends BaseEnterActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private PullToRefreshListView listView;

    private BroadcastListAdapter adapter;

    private ReqManager reqManager;

    private View rootView;

    private ImageView backButton;

    private TextView titleView;

    /**
     * Backing data handed to the adapter; responseListener clears or appends to it and then
     * notifies the adapter.
     */
    private List<RadioResInfos> radioList = new ArrayList<RadioResInfos>();

    private String columnType = "";

    private String radioName="";

    /**
     * Set by onRefresh before each request and read in onResult: true means the next result
     * replaces the list, false means it is appended.
     */
    private boolean resetList = true;

    /**
     * Parsed from the launch intent's JSON and reused for every page request; only the offset
     * argument changes between pages.
     */
    private GetCompetitiveRadioParam requestParam;

    /**
     * Server-reported count of all items, compared with radioList.size() to decide whether loading
     * more is offered, and passed into each RemotePlayList.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.vbox_title_music_layout, null);
        addToContentLayout(rootView);
        initViews();
        loadRadioData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        adapter = new BroadcastListAdapter(this, radioList, true);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        backButton = (ImageView) findViewById(R.id.base_title_back);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载电台节目列表数据
     */
    private void loadRadioData() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        // getExtras() must be non-null, so this screen must be launched with extras; the type key
        // is spelled "colunm_type" and the caller must use that same spelling.
        radioName = getIntent().getExtras().getString("radio_name");
        columnType = getIntent().getExtras().getString("colunm_type");
        titleView.setText(radioName);
        requestParam = JsonUtil.fromJson(columnType, GetCompetitiveRadioParam.class);
        if (requestParam != null) {
            // The request is marked with paramtype "2" once here; the same object is then sent for
            // later pages.
            requestParam.paramtype = "2";
        }
        // The first page starts at offset 0, and resetList is still true from its initial value,
        // so the result replaces the list.
        reqManager.getCompetitiveRadio(requestParam, 0, responseListener);
    }

    /**
     * 电台列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one past the radioList index, so position 1 maps to item 0.
        final int nPos = position - 1;
        if (!radioList.isEmpty()) {
            // A selected Bluetooth headset takes priority: playback goes to the local player and
            // the network and device checks below are skipped.
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                try {
                    // The item count argument is the list size capped at 20, matching the most
                    // entries the loop below adds.
                    RemotePlayList list = new RemotePlayList(requestParam.categorysub,
                            requestParam.categorysub, 8, total,
                            radioList.size() > 20 ? 20 : radioList.size(), "");
                    list.start = nPos + "";
                    int x = nPos;
                    // Walks forward from the tapped item, wrapping to 0 at the end, until 20 items
                    // are added or it comes back to the start. Example: with 5 items and nPos 3 it
                    // adds 3, 4, 0, 1, 2 and stops; with 30 items and nPos 25 it adds 25 to 29 and
                    // then 0 to 14.
                    for (int i = 0; i < 20; i++) {
                        list.add(new RemoteSong(radioList.get(x), 2));
                        x++;
                        if (radioList.size() == x) {
                            x = 0;
                        }
                        if (x == nPos) {
                            break;
                        }
                    }
                    // A headset that is selected but not linked gets the list built but only a tip
                    // shown.
                    if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                        ExoCachePlayerController.getInstance().mType=1;
                        ExoCachePlayerController.getInstance().sendMessage(list);
                    } else {
                        ToastUtil.toast(getString(R.string.blueheadset_tip));
                    }
                } catch (Exception e) {
                    
                }
            } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                // Reached when no headset is selected and the phone has no network.
                ToastUtil.toast(getString(R.string.phone_net_unlinked));   
            } else if(CloudCmdManager.getInstance().isDesConnected()){
                // The device is connected; sleep, the mode reported by isPopMode and an active
                // conversation each block playback with their own message, checked in that order.
                if(CloudCmdManager.getInstance().mVboxIsSleep){
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));  
                }else if(CloudCmdManager.getInstance().isPopMode()){
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));  
                }else if(CloudCmdManager.getInstance().isConversation()){
                    ToastUtil.toast(getString(R.string.vbox_is_call));  
                }else{
                    try {
                        RemotePlayList list = new RemotePlayList(requestParam.categorysub,
                                requestParam.categorysub, 8, total,
                                radioList.size() > 20 ? 20 : radioList.size(), "");
                        list.start = nPos + "";
                        int x = nPos;
                        for (int i = 0; i < 20; i++) {
                            list.add(new RemoteSong(radioList.get(x), 2));
                            x++;
                            if (radioList.size() == x) {
                                x = 0;
                            }
                            if (x == nPos) {
                                break;
                            }
                        }
                        // Builds the same wrapped list as the headset branch and sends it to the
                        // device as a play-list command.
                        CloudCmdManager.getInstance().sendPlayListCmd(list, 1, this);
                    } catch (Exception e) {
                        
                    }
                    ToastUtil.toast(getString(R.string.vbox_will_play));  
                }
            }else{
                // Device not connected, so playback is refused with an offline message.
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));  
            }
        }
    }

    /**
     * 列表下拉刷新和上拉加载更多
     */
    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pull from the top reloads from offset 0 and replaces the list; pull from the bottom asks
        // for the page starting at the current size and appends it.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            resetList = true;
            reqManager.getCompetitiveRadio(requestParam, 0, responseListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            resetList = false;
            reqManager.getCompetitiveRadio(requestParam, radioList.size(), responseListener);
        }
    }

    private ReqManager.ReqListener<GetCompetitiveRadioResult> responseListener = new ReqManager.ReqListener<GetCompetitiveRadioResult>() {

        @Override
        public void onResult(ResponseEntity<GetCompetitiveRadioResult> result) {
            dismissWaitingDialog();
            // resetList holds the value set by whichever call started this request.
            if (resetList) {
                radioList.clear();
            }
            if (result != null && result.QueryBase != null) {
                // total is only updated when QueryBase is present; otherwise the previous value is
                // kept.
                total = result.QueryBase.Total;
            }
            // Each level of the nested result is null-checked; a missing level adds nothing,
            // though a reset list stays cleared.
            if (result != null && result.Result != null && result.Result.himalayaradioresinfos != null && result.Result.himalayaradioresinfos.radioress != null) {
                radioList.addAll(result.Result.himalayaradioresinfos.radioress);
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            // Load-more stays enabled only while the server reports more items than are loaded:
            // total 45 with 40 loaded gives BOTH, 45 of 45 gives pull-down only.
            if(total>radioList.size()){
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onFail(ResponseEntity<GetCompetitiveRadioResult> result) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // On failure load-more is turned off, so the user can only pull down, which reloads
            // from offset 0.
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(result.Base.Returndesc);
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
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener, in initViews.
        switch (v.getId()) {
            case R.id.base_title_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}

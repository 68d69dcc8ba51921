/*
 * Lists hot broadcast stations in a pull-to-refresh list and, on a tap, plays up to 20 stations
 * starting from the tapped one. loadRadios sends each page request through the one shared
 * responseListener, and the isFirstPage flag set by onRefresh tells that listener whether to
 * replace radioList or append to it; BroadcastListAdapter2 displays that list. The server total is
 * kept in a field so that playFromPosition can pass it with the playlist. Playback goes to the
 * local player when a linked Bluetooth headset is selected, and otherwise to the remote device
 * after network and device-state checks.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.BroadcastListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class BroadCastHotActivity extends BaseEnterTitleActivity implements
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    // Views
    private PullToRefreshListView refreshListView;
    // Data
    private ReqManager reqManager;
    /**
     * The same list instance is handed to BroadcastListAdapter2, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<LiveRadioInfo> radioList = new ArrayList<LiveRadioInfo>();
    private BroadcastListAdapter2 adapter;
    /**
     * Read by responseListener to decide whether a result replaces radioList or appends to it; it
     * starts true for the first load.
     */
    private boolean isFirstPage = true;
    private View rootView;

    /**
     * The total reported by the latest successful response that carried one, passed as the
     * playlist total.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.broadcast_songlist_layout, null);
        addToContentLayout(rootView);
        initViews();

        // The first load relies on isFirstPage's initial true value to start from an empty list.
        loadRadios(0);
    }

    private void initViews() {
        adapter = new BroadcastListAdapter2(this, radioList, true);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.tag_songlist_listview);
        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(itemClickListener);

        setTitleText(getString(R.string.broadcast_hot));
    }

    private void loadRadios(final int offset) {
        // A new ReqManager is created on each call.
        reqManager = new ReqManager();
        showWaitingDialog(0);
        // Every request uses the same shared responseListener, so isFirstPage must be set before
        // loadRadios is called.
        reqManager.getBroadCastList("", "", "", "", 1, offset, responseListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // With a headset selected, a tap plays only if the headset is linked; position - 1
            // removes the list's header row.
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    playFromPosition(position - 1);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            }else {
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                    return;
                }

                // The checks run in this order: device connected, not asleep, not in pop mode, not
                // in a call; the first one that fails picks the toast.
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    if (CloudCmdManager.getInstance().mVboxIsSleep) {
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    } else if (!CloudCmdManager.getInstance().isPopMode()) {
                        if (!CloudCmdManager.getInstance().isConversation()) {
                            playFromPosition(position - 1);
                        } else {
                            ToastUtil.toast(getString(R.string.vbox_is_call));
                        }
                    } else {
                        ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                    }
                }else {
                    // vbox未联网
                    ToastUtil.toast(R.string.vbox_offline_forbiden);
                }
            }

        }
    };

    ReqManager.ReqListener<LiveRadioResult> responseListener = new ReqManager.ReqListener<LiveRadioResult>() {
        @Override
        public void onResult(final ResponseEntity<LiveRadioResult> response) {
            dismissWaitingDialog();
            if (response.isSuccess()) {
                int total = 0;
                if (response != null && response.QueryBase != null) {
                    total = response.QueryBase.Total;
                }
                // A pull-down refresh replaces the list, and a pull-up page is appended.
                if (isFirstPage) {
                    radioList.clear();
                }
                if (response.Result != null && response.Result.liveradioinfos != null)
                    radioList.addAll(response.Result.liveradioinfos.liveradioinfo);
                if (response != null && response.QueryBase != null) {
                    BroadCastHotActivity.this.total = response.QueryBase.Total;
                }
                if (adapter == null) {
                    adapter = new BroadcastListAdapter2(BroadCastHotActivity.this, radioList, true);
                    refreshListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete();
                // For example, a total of 60 with 40 loaded enables pull-up (BOTH); once all 60
                // are held, only pull-down remains.
                if (total > radioList.size()) {
                    refreshListView.setMode(Mode.BOTH);
                } else {
                    refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<LiveRadioResult> response) {
            dismissWaitingDialog();
            refreshListView.onRefreshComplete();
            refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(response.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            refreshListView.onRefreshComplete();
            refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    /**
     * Builds a playlist of at most 20 stations, starting at the tapped index and wrapping to the
     * start of radioList. With 25 stations and a tap on index 23, it adds 23, 24, then 0 to 17,
     * stopping at count 20. With 5 stations and a tap on index 3, it adds 3, 4, 0, 1, 2 and stops
     * when the index returns to 3.
     */
    private void playFromPosition(int clickPosition) {
        int total = this.total;
        int count = 0;
        int clickIndex = clickPosition;

        int num = radioList.size() > 20 ? 20 : radioList.size();//播放列表最多添加20首歌
        RemotePlayList remotePl = new RemotePlayList("", "", AbstractPlayList.LIST_TYPE.FM_LIST, total, num, "");

        // The start index is the tapped station's index, and that station is the first one added
        // to the playlist.
        remotePl.start = clickPosition + "";//记录开始播放的item的位置，在播放列表内的index从0开始
        do {
            RemoteSong remoteSong = new RemoteSong(radioList.get(clickPosition));
            remotePl.add(remoteSong);
            clickPosition = clickPosition + 1;
            // Wraps past the last station back to index 0.
            if (radioList.size() == clickPosition) {
                clickPosition = 0;
            }

            count++;
            // A full lap of a list shorter than 20 ends the loop before every station is added
            // twice.
            if (clickPosition == clickIndex) {
                //已循环一圈，跳出
                break;
            }
        } while (count < 20);
        // Headset playback needs a linked headset and uses player type 2; otherwise the playlist
        // goes to the remote device as a play command.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                ExoCachePlayerController.getInstance().mType = 2;
                ExoCachePlayerController.getInstance().sendMessage(remotePl);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
        } else {
            CloudCmdManager.getInstance().sendPlayListCmd(remotePl, 1, BroadCastHotActivity.this);
            ToastUtil.toast(getString(R.string.vbox_will_play));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pulling from the start resets to the first page; pulling from the end appends the next
        // page, using the loaded count as offset.
        if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
            isFirstPage = true;
            loadRadios(0);
        } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载更多
            isFirstPage = false;
            loadRadios(radioList.size());
        }
    }

}

/*
 * Shows the live radio stations of one broadcast category, taken from the broadcast_key extra, in
 * a pull-to-refresh list, and either plays a tapped station or, in alarm mode, returns it to the
 * caller. onCreate checks the key and calls loadRadios(0). Each response fills radioList, which
 * the anonymous adapter reads directly, and switches the list between pull-down-only and two-way
 * refresh depending on whether the server total exceeds what is loaded. onRefresh calls loadRadios
 * again with offset 0 or the current list size. A tap passes device and network checks before
 * playRadio builds a one-item FM playlist for the headset player or the remote device.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 广播分类下的直播电台列表
 */
public class BroadCastDetailActivity extends BaseEnterTitleActivity
        implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    // Views
    private PullToRefreshListView refreshListView;
    /**
     * Shown when a request ends with no stations loaded, and hidden once a non-empty page arrives.
     */
    private LinearLayout emptyView;
    /**
     * Only onError shows this, and only while the list is empty, so a network error looks
     * different from an empty result.
     */
    private LinearLayout noWifiView;

    // Data
    private String broadcastKey;
    private ReqManager reqManager;
    /**
     * The one backing list, shared by the adapter, the click handler and loadRadios; its size is
     * also the offset of the next page.
     */
    private List<LiveRadioInfo> radioList = new ArrayList<LiveRadioInfo>();
    /**
     * Set from the alarm_ring_fm boolean extra; when true, a tap returns the station to the caller
     * instead of playing it.
     */
    private boolean isAlarmRingMode;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and attached through addToContentLayout; initViews looks up its
        // children in this root, so it must run after this.
        rootView = getLayoutInflater()
                .inflate(R.layout.broadcast_songlist_layout, null);
        isAlarmRingMode = getIntent().getBooleanExtra("alarm_ring_fm", false);
        addToContentLayout(rootView);
        initViews();
        reqManager = new ReqManager();
        // A missing or blank key ends the screen before any request is sent, so loadRadios never
        // runs with a null category.
        broadcastKey = getIntent().getExtras().getString("broadcast_key");
        if (StringUtil.isBlank(broadcastKey)) {
            finish();
            return;
        }

        hideSearchButton();
        setTitleText(broadcastKey);
        // The first page; offset 0 also makes the result handler drop any earlier rows.
        loadRadios(0);
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.tag_songlist_listview);
        emptyView = (LinearLayout) rootView
                .findViewById(R.id.tag_song_list_empty);
        noWifiView = (LinearLayout) rootView
                .findViewById(R.id.tag_song_list_nowifi);
        // Starts as pull-down only; pull-up paging is turned on later, once the server reports
        // more stations than are loaded.
        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(itemClickListener);
        if (isAlarmRingMode) {
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Alarm mode skips every device and network check because nothing is played here.
            if (!isAlarmRingMode) {     //非闹钟
                // With a Bluetooth headset selected, playback stays on the phone, so the
                // remote-device checks are skipped; playRadio still checks that the headset is
                // linked.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    // Click positions count the pull-to-refresh header row, so row n maps to
                    // radioList index n - 1.
                    playRadio(radioList.get(position - 1));
                } else {
                    if (!NetWorkTypeObservable.getNetWorkInstance()
                            .isNetWorkConnect()) {
                        // 手机未联网
                        ToastUtil.toast(getString(R.string.phone_net_unlinked));
                        return;
                    }
                    // The checks run in this order: device connected, not asleep, not in pop mode,
                    // not in a call; the first one that fails picks the toast and nothing plays.
                    if (CloudCmdManager.getInstance().isDesConnected()) {
                        if (CloudCmdManager.getInstance().mVboxIsSleep) {
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        } else if (!CloudCmdManager.getInstance().isPopMode()) {
                            if (!CloudCmdManager.getInstance().isConversation()) {
                                playRadio(radioList.get(position - 1));
                                ToastUtil.toast(getString(R.string.vbox_will_play));
                            } else {
                                ToastUtil.toast(getString(R.string.vbox_is_call));
                            }
                        } else {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        }
                    } else {
                        ToastUtil.toast(R.string.vbox_offline_forbiden);
                    }
                }
            } else {    //闹钟
                Intent intent = new Intent();
                // The station is wrapped in RemoteSong and returned as JSON under the same
                // alarm_ring_fm key that carried the mode flag in, with RESULT_OK, and then the
                // screen closes.
                RemoteSong remoteSong = new RemoteSong(radioList.get(position - 1));
                String content = JsonUtil.toJson(remoteSong);
                intent.putExtra("alarm_ring_fm", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Wraps one station in an FM playlist keyed by its radiono and name, with total and count both
     * 1. With a headset selected it goes to the local player as type 2, but only if the headset is
     * linked; otherwise it is sent as a play command to the remote device.
     */
    private void playRadio(LiveRadioInfo radioInfo) {

        RemotePlayList remotePl = new RemotePlayList(radioInfo.radiono,
                radioInfo.radioname, AbstractPlayList.LIST_TYPE.FM_LIST, 1, 1, "");
        RemoteSong remoteSong = new RemoteSong(radioInfo);
        remotePl.mSongItemList.add(remoteSong);
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                ExoCachePlayerController.getInstance().mType = 2;
                ExoCachePlayerController.getInstance().sendMessage(remotePl);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
        } else {
            CloudCmdManager.getInstance().sendPlayListCmd(remotePl, 1, BroadCastDetailActivity.this);
            ToastUtil.toast(getString(R.string.vbox_will_play));
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {

        // One holder field serves every call; getView reassigns it each time, either new for a
        // fresh row view or from the recycled view's tag.
        private ViewHolder2 holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(BroadCastDetailActivity.this)
                        .inflate(R.layout.broadcast_detaillist_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.broadcast_list_item_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Here position is the plain adapter index, with no header offset, unlike in the click
            // handler.
            holder.titleView.setText(radioList.get(position).radioname);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return radioList.get(position);
        }

        @Override
        public int getCount() {
            return radioList.size();
        }
    };

    /**
     * Requests one page of stations for the current category, starting at offset. Province, city
     * and other are left empty, so only the category filters the result. The waiting dialog shown
     * here is dismissed in each callback.
     */
    private void loadRadios(final int offset) {
        showWaitingDialog(0);
        String province = "";
        String city = "";
        String category = broadcastKey;
        String other = "";
        // A key ending in the national-station suffix is queried as the nationwide category; any
        // other key is sent unchanged.
        if (category.endsWith("国家台")) {
            category = "全国";
        }
        reqManager.getLiveRadioList(province, city, category, other, offset,
                new ReqManager.ReqListener<LiveRadioResult>() {

                    @Override
                    public void onResult(ResponseEntity<LiveRadioResult> response) {
                        dismissWaitingDialog();
                        if (response.isSuccess()) {
                            int total = 0;
                            if (response != null && response.QueryBase != null) {
                                total = response.QueryBase.Total;
                            }
                            // Offset 0 is a refresh, so old rows are dropped before the page is
                            // merged in; a later offset appends to what is held.
                            if (offset == 0) {
                                if (radioList != null) {
                                    // 清空历史数据
                                    radioList.clear();
                                }
                            }

                            if (response.Result != null
                                    && response.Result.liveradioinfos != null) {
                                // addRadio skips stations already in the list.
                                for (final LiveRadioInfo radioInfo : response.Result.liveradioinfos.liveradioinfo)
                                    addRadio(radioInfo);
                            }
                            if (response.Result != null
                                    && response.Result.liveradioinfos != null
                                    && response.Result.liveradioinfos.liveradioinfo
                                    .size() != 0) {
                                if (radioList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    noWifiView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                                // Pull-up paging stays on only while the server total exceeds what
                                // is held: a total of 45 with 20 loaded gives BOTH, and once 45
                                // are loaded it falls back to pull-down only.
                                if (total > radioList.size()) {
                                    refreshListView
                                            .setMode(Mode.BOTH);
                                } else {
                                    refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                                }
                            } else {
                                // An empty page clears every loaded station, even when offset was
                                // past the first page, and shows the empty view.
                                radioList.clear();
                                adapter.notifyDataSetChanged();
                                refreshListView.onRefreshComplete();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<LiveRadioResult> response) {

                        // With nothing loaded, the failure shows as the empty view; otherwise the
                        // server's description is toasted and the rows already shown stay. Either
                        // way, paging falls back to pull-down only.
                        if (radioList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            noWifiView.setVisibility(View.GONE);
                        } else {
                            ToastUtil.toast(response.Base.Returndesc);
                        }
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // With nothing loaded, a network error swaps the empty view for the
                        // no-network view; otherwise only a toast appears and the rows stay.
                        if (radioList.size() == 0) {
                            emptyView.setVisibility(View.GONE);
                            noWifiView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.toast(getString(R.string.request_net_error));
                        }
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * Adds a station unless radioList already contains one that LiveRadioInfo.equals matches, so
     * overlapping pages do not repeat rows; it is synchronized on the activity.
     */
    private synchronized void addRadio(LiveRadioInfo liveRadio) {
        if (!radioList.contains(liveRadio)) {
            radioList.add(liveRadio);
        }
    }

    class ViewHolder2 {
        TextView titleView;
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // The direction of the pull picks the request: from the start reloads from offset 0; from
        // the end fetches the next page with the loaded count as offset, so 20 rows loaded asks
        // for offset 20.
        if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
            loadRadios(0);
        } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {// 上拉加载更多
            loadRadios(radioList.size());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported to FlowerCollector in pairs, so each resume has a matching pause in onPause.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}

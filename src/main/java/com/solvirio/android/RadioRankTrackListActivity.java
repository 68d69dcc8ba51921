/*
 * Lists the tracks of one radio rank in a pull-to-refresh list, and on a tap builds a play list of
 * up to 20 tracks starting at the tapped one. With a Bluetooth headset selected and linked, the
 * list goes to the player controller. Otherwise it goes to the cloud command manager, after checks
 * on the phone network, the device connection and the sleep, learning and call states; each failed
 * check shows a toast instead. Loading works like the other rank lists: loadData reads the rank
 * number, name and type from the extras and requests offset 0. The shared listener clears or
 * appends according to isRefresh and records the server total.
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
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioRankResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.adapter.BroadcastListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioRankTrackListActivity extends BaseEnterActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private View titleLayout;

    private ImageView backButton;

    private TextView titleView;

    private PullToRefreshListView listView;

    private BroadcastListAdapter adapter;

    /**
     * The adapter holds this same list; onItemClick also reads tracks from it by index to build
     * play lists.
     */
    private List<RadioResInfos> trackList = new ArrayList<RadioResInfos>();

    private ReqManager reqManager;

    private String columnType = "";

    private String radioNo = "";

    private String radioName = "";

    /**
     * True when the next result must replace trackList, and false when it must be appended for a
     * pull from the end.
     */
    private boolean isRefresh = true;

    /**
     * Server-reported item count from the last response that had QueryBase. It is passed into each
     * RemotePlayList and decides whether more pages can be pulled.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout = getLayoutInflater().inflate(R.layout.vbox_title_music_layout, null);
        addToContentLayout(titleLayout);
        initViews();
        loadData();
    }

    private void initViews() {
        adapter = new BroadcastListAdapter(this, trackList, true);
        listView = (PullToRefreshListView) titleLayout.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        backButton = (ImageView) findViewById(R.id.base_title_back);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton.setOnClickListener(this);
    }

    private void loadData() {
        showWaitingDialog(0);
        reqManager = new ReqManager();
        // getExtras() must be non-null, so RadioRankListActivity's three extras have to be
        // present.
        radioNo = getIntent().getExtras().getString("radio_no");
        radioName = getIntent().getExtras().getString("radio_name");
        columnType = getIntent().getExtras().getString("colunm_type");
        titleView.setText(radioName);
        reqManager.getRadioRankRes(radioNo, columnType, 0, resultListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtract the pull-to-refresh header row, so position 1 is trackList index 0.
        int nRealIndex = position - 1;
        // Taps on an empty list do nothing.
        if (!trackList.isEmpty()) {
            // The headset path is chosen by the selection flag alone. If a headset is selected but
            // not linked, the user only gets a toast, and the device path is not tried.
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    try {

                        // The count argument is capped at 20 to match the loop bound below: 35
                        // tracks give 20, and 7 tracks give 7.
                        RemotePlayList list = new RemotePlayList(radioNo, radioName,
                                8, total, trackList.size() > 20 ? 20
                                        : trackList.size(), "");

                        // start carries the tapped index as a string, while the list itself begins
                        // at that track.
                        list.start = nRealIndex + "";

                        // Fill up to 20 songs starting at the clicked one, wrapping around
                        int start = nRealIndex;
                        for (int i = 0; i < 20; i++) {
                            list.add(new RemoteSong(trackList.get(start), 2));
                            // Step past the last track back to index 0, and stop once start
                            // returns to the tapped index so short lists never repeat. For
                            // example, 5 tracks with index 3 tapped add 3, 4, 0, 1, 2, then stop.
                            if (trackList.size() == start + 1) {
                                start = 0;
                            } else {
                                start = start + 1;
                            }
                            if (start == nRealIndex) {
                                break;
                            }
                        }

                        ExoCachePlayerController.getInstance();
                        // mType is a static field set on the class before the list is sent.
                        ExoCachePlayerController.mType = 1;
                        ExoCachePlayerController.getInstance().sendMessage(list);
                        return;
                    } catch (Exception e) {
                     
                    }
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            } else {
                // Without a headset, sending needs phone network and a connected device. Each
                // blocking state has its own toast and nothing is sent.
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                } else if (CloudCmdManager.getInstance().isDesConnected()) {
                    if (CloudCmdManager.getInstance().mVboxIsSleep) {
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    } else if (CloudCmdManager.getInstance().isPopMode()) {
                        ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                    } else if (CloudCmdManager.getInstance().isConversation()) {
                        ToastUtil.toast(getString(R.string.vbox_is_call));
                    } else {

                        try {

                            // Builds the same wrapping list of at most 20 tracks as the headset
                            // path, then sends it as a play-list command.
                            RemotePlayList list = new RemotePlayList(radioNo, radioName,
                                    8, total, trackList.size() > 20 ? 20
                                            : trackList.size(), "");

                            list.start = nRealIndex + "";

                            int start = nRealIndex;
                            for (int i = 0; i < 20; i++) {
                                list.add(new RemoteSong(trackList.get(start), 2));
                                if (trackList.size() == start + 1) {
                                    start = 0;
                                } else {
                                    start = start + 1;
                                }
                                if (start == nRealIndex) {
                                    break;
                                }
                            }

                            CloudCmdManager.getInstance().sendPlayListCmd(list, 1, this);

                        } catch (Exception e) {
                        }
                        // The play toast follows the try block, so it is shown whether or not
                        // building or sending threw.
                        ToastUtil.toast(getString(R.string.vbox_will_play));
                    }
                } else {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                }
            }
        }
    }

    private ReqManager.ReqListener<RadioRankResResult> resultListener = new ReqManager.ReqListener<RadioRankResResult>() {
        @Override
        public void onResult(ResponseEntity<RadioRankResResult> response) {
            dismissWaitingDialog();
            if (isRefresh) {
                trackList.clear();
            }
            // When QueryBase is missing, total keeps its previous value rather than resetting.
            if (response != null && response.QueryBase != null) {
                total = response.QueryBase.Total;
            }

            if (response != null && response.Result != null && response.Result.radioress != null) {
                trackList.addAll(response.Result.radioress);
            }

            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();

            // With total 50 and 40 tracks loaded, BOTH allows a pull from the end at offset 40.
            // With 50 loaded, only pull-down remains.
            if (total > trackList.size()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            }
        }

        @Override
        public void onFail(ResponseEntity<RadioRankResResult> response) {
            dismissWaitingDialog();
            listView.onRefreshComplete();
            // After a failure only pull-down stays enabled until a later success recomputes the
            // mode from total.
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
        // A pull from the start reloads offset 0 and replaces the list. A pull from the end uses
        // the current track count as the offset and appends.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            showWaitingDialog(0);
            isRefresh = true;
            reqManager.getRadioRankRes(radioNo, columnType, 0, resultListener);
        } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            showWaitingDialog(0);
            isRefresh = false;
            reqManager.getRadioRankRes(radioNo, columnType, trackList.size(), resultListener);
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
                // Closes only this screen and returns to the rank list.
                finish();
            }
            break;
            default:
                break;
        }

    }

}

/*
 * Shows the device's recent-play history: a header row with a total count that opens a separate
 * music screen, followed by a pull-to-refresh list of played items. cloudListener is registered in
 * bindListeners before loadData sends the count and detail requests, and it is removed in
 * onDestroy. The listener refills the shared musicItems list, updates the count label and handles
 * the result of clearing the history. Tapping an item runs a chain of network and device-state
 * checks before sending either a recent-radio switch or a playlist switch, depending on the
 * resource type.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.solvirio.adapter.RecentRadioHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近收听
 */
public class RecentlyListenActivity extends BaseEnterFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    private PullToRefreshListView listView;
    private RecentRadioHistoryAdapter adapter;
    private View headerView;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView titleView;
    //记录总数目
    private TextView countView;
    /**
     * Part of the inflated header; tapping it opens RecentlyListenMusicActivity.
     */
    private RelativeLayout headerMusicLayout;

    /**
     * Adapter backing list; it is mutated in place, so the adapter created in initViews always
     * reads the current items.
     */
    private List<MusicItem> musicItems = new ArrayList<MusicItem>();
    /**
     * Taken from the last accepted list response and null before one arrives; it is used when
     * building the playlist switch command.
     */
    private SongListEntity songListEntity;

    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
        @Override
        public void onRecentlyList(MusicPlaylist playlist) {
            // Only a non-null list of the recently-radio type is accepted, and only then is the
            // pull-to-refresh indicator completed; the progress bar is dismissed for every
            // response.
            super.onRecentlyList(playlist);
            dismissProgressBar();
            if (playlist != null && playlist.songlistEntity != null
                    && playlist.songlistEntity.columntype == AbstractPlayList.LIST_TYPE.RECENTLY_RADIO_LIST) {
                songListEntity = playlist.songlistEntity;
                musicItems.clear();
                for (MusicItem item : playlist.musicItem) {
                    musicItems.add(item);
                }
                listView.onRefreshComplete();
                adapter.setShowEmptyView(false);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClearRecentlyPlayRecord(int status) {
            dismissProgressBar();
            // Status -1 toasts a failure, and status 0 empties the list and resets the count label
            // to 0. Any other status only dismisses the progress bar.
            if (status == -1) {
                ToastUtil.toast(getString(R.string.failed));
            } else if (status == 0) {
                musicItems.clear();
                adapter.notifyDataSetChanged();
                countView.setText(getString(R.string.songlist_num, 0));
            }
        }

        @Override
        public void onRecentlyPlayCount(List<Integer> listBroadcastcount) {
            // Only a single-element reply is used, matching the one-element list that loadData
            // sends; that value is formatted into the songlist_num string.
            if (listBroadcastcount != null && listBroadcastcount.size() == 1) {
                int count = listBroadcastcount.get(0);
                countView.setText(getString(R.string.songlist_num, count));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(getLayoutInflater().inflate(R.layout.activity_recent_listen, null));

        // The order matters: initViews creates the views used by bindListeners, and bindListeners
        // registers cloudListener before loadData sends requests whose replies it must catch.
        initViews();
        bindListeners();
        loadData();
    }

    private void bindListeners() {
        CloudCmdManager.getInstance().addListener(cloudListener);
        headerMusicLayout.setOnClickListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        clearButton = (ImageView) findViewById(R.id.iv_clear);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The header is inflated without a parent and added before setAdapter is called on the
        // list.
        headerView = getLayoutInflater().inflate(R.layout.recent_listen_header, null);
        countView = (TextView) headerView.findViewById(R.id.tv_recent_listen_music_number);
        // The count shows 0 until onRecentlyPlayCount delivers the real total.
        countView.setText(getString(R.string.songlist_num, 0));
        headerMusicLayout = (RelativeLayout) headerView.findViewById(R.id.rl_recent_listen_music);

        ((SwipeMenuListView) listView.getRefreshableView()).addHeaderView(headerView);
        adapter = new RecentRadioHistoryAdapter(this, musicItems);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
    }


    /**
     * Runs on creation and again on every pull refresh, so each call resends both the count
     * request and the detail request and resets the refresh mode.
     */
    private void loadData() {
        titleView.setText(getString(R.string.recent_play));

        //展示等待动画
        showProgressBar(0);
        // This request list always holds exactly one entry, which is why onRecentlyPlayCount
        // accepts only a reply of size 1.
        List<Integer> listBroadcastcount = new ArrayList<Integer>(1);
        listBroadcastcount.add(Integer.valueOf(1));
        CloudCmdManager.getInstance().requestRecentlyPlayCount(listBroadcastcount);
        CloudCmdManager.getInstance().requestRecentlyDetail(2);

        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    @Override
    public void onClick(View v) {
        // There is no default case, so clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                clearRecords();
                break;
            case R.id.rl_recent_listen_music:
                openRecentMusic();
                break;
        }
    }

    /**
     * Clearing requires phone network and a connected device. The user must then confirm in a
     * dialog, and only the commit button shows progress and sends the clear command. The outcome
     * arrives in onClearRecentlyPlayRecord, and cancel does nothing.
     */
    private void clearRecords() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }
        if (CloudCmdManager.getInstance().isDesConnected()) {
            VboxTipDialog dialog = new VboxTipDialog(this);
            dialog.addListener(new VboxTipDialog.ResetDialogListener() {
                @Override
                public void clickCommit() {
                    //展示等待动画
                    showProgressBar(0);
                    CloudCmdManager.getInstance().clearRecentlyPlayRecord(3);
                }

                @Override
                public void clickCancel() {

                }
            });
            dialog.show();
            dialog.initData(getString(R.string.ensure_clear_play_record), getString(R.string.submit),
                    getString(R.string.cancel));
            dialog.initBlackColor();
            dialog.setCanceledOnTouchOutside(true);
        } else {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }
    }

    private void openRecentMusic() {
        Intent intent = new Intent(this, RecentlyListenMusicActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 列表前有两个头部视图
        final int location = position - 2;

        // For example, position 2 maps to index 0, while positions 0 and 1 give negative values
        // and are ignored. Positions past the last item also fail the upper bound.
        if (location >= 0 && location < musicItems.size()) {

            // The checks run in order: phone network, device connection, sleep state, pop mode,
            // then conversation. Each failure toasts a message and returns without sending
            // anything.
            if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                ToastUtil.toast(getString(R.string.phone_net_unlinked));
                return;
            }
            if (CloudCmdManager.getInstance().isDesConnected()) {// 联接状态
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    return;
                }
                if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                    return;
                }
                if ( CloudCmdManager.getInstance().isConversation()) {
                    ToastUtil.toast(getString(R.string.vbox_is_call));
                    return;
                }
                //已下架的资源不可播放
                SongEntity songEntity = toSongEntity(musicItems.get(location));
                if(1 == songEntity.isoffline) {
                    ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock),
                            1000);
                    return;
                }
                MusicItem musicItem = musicItems.get(location);
                // Items of the radio resource type are sent directly as the MusicItem. All other
                // items are wrapped with songListEntity from the last list response into a
                // SwitchLocalListEntity.
                if (musicItem.restype == AbstractPlayList.RES_TYPE.RES_RADIO_XIMALAYA) {
                    CloudCmdManager.getInstance().sendSwitchRecentRadioCmd(musicItem);
                } else {
                    CloudCmdManager.getInstance().sendSwitchPlayListCmd(
                            new SwitchLocalListEntity(songListEntity, songEntity));
                }
                // The same toast follows either command, and the screen stays open afterwards.
                ToastUtil.toast(getString(R.string.vbox_will_play));
            } else {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // In this pull-to-refresh library, the PULL_DOWN_TO_REFRESH mode set in loadData is an
        // alias of PULL_FROM_START, so a pull from the top reloads the data.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData();
        }
    }

    /**
     * Copies only five fields: singer, song name, id, resource type and offline flag. The owning
     * list id and uri are left unset.
     */
    private SongEntity toSongEntity(MusicItem musicItem) {
        SongEntity songEntity = new SongEntity();
        songEntity.singerName = musicItem.singername;
        songEntity.songName = musicItem.songname;
        songEntity.songId = musicItem.songId;
        songEntity.restype = musicItem.restype;
        songEntity.isoffline = musicItem.isoffline;
        return songEntity;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cloudListener is a non-final field, so it is checked for null before being unregistered
        // from the shared manager.
        if (cloudListener != null) {
            CloudCmdManager.getInstance().removeListener(cloudListener);
        }
    }
}

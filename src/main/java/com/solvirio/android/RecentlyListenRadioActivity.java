/*
 * Lists recently played broadcast items from the remote device and switches the device to the one
 * tapped. Each onResume registers cloudCmdListener and sends requestRecentlyDetail(2), and onPause
 * unregisters it, so replies update the screen only while it is in the foreground. The reply is
 * split into radioItems and otherItems, which are joined into allItems for the adapter;
 * onItemClick maps the tapped row back into one of the two lists. The songListEntity from the last
 * reply is sent together with the chosen item in the switch-playlist command.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.solvirio.adapter.RecentRadioNameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 最近听广播
 */
public class RecentlyListenRadioActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        BaseTitleActivity.BackClickListener {

    private View rootView;
    private PullToRefreshListView listView;
    private RecentRadioNameAdapter adapter;
    private TextView emptyText;
    /**
     * Items of the two radio resource types; onItemClick relies on these coming first in allItems.
     */
    private List<MusicItem> radioItems = new ArrayList<MusicItem>();
    private List<MusicItem> otherItems = new ArrayList<MusicItem>();
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same object.
     */
    private List<MusicItem> allItems = new ArrayList<MusicItem>();

    /**
     * Null until the first matching reply arrives; every play command is built from it.
     */
    private SongListEntity songListEntity;

    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onRecentlyList(MusicPlaylist playlist) {
            super.onRecentlyList(playlist);
            // Replies for any other list type are ignored and leave the waiting dialog open.
            if (playlist == null || playlist.songlistEntity == null || playlist.songlistEntity.columntype != AbstractPlayList.LIST_TYPE.RECENTLY_RADIO_LIST) {
                return;
            }
            dismissWaitingDialog();
            listView.setVisibility(View.VISIBLE);
            radioItems.clear();
            otherItems.clear();
            songListEntity = playlist.songlistEntity;
            for (MusicItem item : playlist.musicItem) {
                // Items of any other restype are dropped and never shown.
                if (item.restype == AbstractPlayList.RES_TYPE.RES_RADIO_FENGHUANG || item.restype == AbstractPlayList.RES_TYPE.RES_RADIO_XIMALAYA) {
                    radioItems.add(item);
                } else if (item.restype == AbstractPlayList.RES_TYPE.RES_FM) {
                    otherItems.add(item);
                }
            }
            allItems.clear();
            allItems.addAll(radioItems);
            allItems.addAll(otherItems);
            // When there are no items the list view is hidden; the next matching reply makes it
            // visible again.
            if (radioItems.isEmpty() && otherItems.isEmpty()) {
                listView.setVisibility(View.GONE);
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first because it inflates rootView.
        addContentViewWithTitle(rootView, true, getString(R.string.recent_play));
        setBackListener(this);
        setupAdapter();
    }

    private void initViews() {
        rootView = getLayoutInflater().inflate(R.layout.vbox_music_layout, null);
        this.listView = (PullToRefreshListView) rootView.findViewById(R.id.vbox_music_listview);
        ((SwipeMenuListView) this.listView.getRefreshableView()).setOnItemClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.songlist_empty_text);
        emptyText.setText(getString(R.string.recently_no_radio));
    }

    private void setupAdapter() {
        // The back button is shown only while the device is connected.
        setBackVisible(CloudCmdManager.getInstance().isDesConnected());
        // The adapter gets radioItems followed by otherItems; otherItems are reached by index in
        // onItemClick beyond the radio rows.
        this.adapter = new RecentRadioNameAdapter(this, allItems);
        ((SwipeMenuListView) this.listView.getRefreshableView()).setAdapter(adapter);
        this.listView.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is closed by the next RECENTLY_RADIO_LIST reply.
        showWaitingDialog(0);
        FlowerCollector.onResume(this);
        // Registers before sending the request so the reply is not missed.
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        CloudCmdManager.getInstance().requestRecentlyDetail(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only a pull from the top sends a new request; the reply arrives in cloudCmdListener.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            CloudCmdManager.getInstance().requestRecentlyDetail(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The phone's network is checked before any device state.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }
        if (CloudCmdManager.getInstance().isDesConnected()) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            } else {
                // The index is the row position minus one. For example, with 3 radio and 2 other
                // items, position 5 gives index 4, which selects otherItems.get(1).
                int index = position - 1;
                SongEntity songEntity = null;
                if (index < radioItems.size()) {
                    songEntity = toSongEntity(radioItems.get(index));
                } else {
                    songEntity = toSongEntity(otherItems.get(index - radioItems.size()));
                }
                //发送电台命令
                CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(songListEntity, songEntity));
            }
        } else {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }
    }

    /**
     * Copies the four identifying fields that a switch-playlist command needs for the chosen item.
     */
    private SongEntity toSongEntity(MusicItem musicItem) {
        SongEntity songEntity = new SongEntity();
        songEntity.singerName = musicItem.singername;
        songEntity.songName = musicItem.songname;
        songEntity.songId = musicItem.songId;
        songEntity.restype = musicItem.restype;
        return songEntity;
    }

    @Override
    public void onBackClick() {
        // Closes the screen; onPause then unregisters the listener.
        finish();
    }
}

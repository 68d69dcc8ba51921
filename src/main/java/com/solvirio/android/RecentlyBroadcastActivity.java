/*
 * Shows the recently received broadcast stations, taken from one of two sources depending on
 * whether a Bluetooth headset is selected. On the headset path, a JSON list stored in application
 * preferences is parsed into Playlistres entries and wrapped as MusicItem objects. Otherwise the
 * list is requested from the cloud command manager and arrives later in cloudListener. Both paths
 * refill the shared musicItems list that the adapter displays. Tapping a row either plays the
 * station on the local player or sends a switch-playlist command to the device, then closes the
 * screen. Swiping a row reveals a delete action, and its result also comes back through
 * cloudListener.
 */
package com.solvirio.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.SongPicMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.solvirio.adapter.RecentRadioBroadcastAdapter;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近收播电台
 *
 */
public class RecentlyBroadcastActivity extends BaseActivity implements View.OnClickListener,
        SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {

    /***最近收播广播列表**/
    private SlideAndDragListView listView;
    /***最近收播广播适配器**/
    private RecentRadioBroadcastAdapter adapter;
    /**返回键**/
    private ImageView backButton;
    /**标题**/
    private TextView titleView;
    /***创建菜单**/
    private Menu menuCreator;
    /**
     * Backing list for every adapter this screen creates; it is cleared and refilled in place, so
     * an adapter built over it sees new data after notifyDataSetChanged.
     */
    private List<MusicItem> musicItems = new ArrayList<MusicItem>();
    //转化为MusicItem前的List
    private List<Playlistres> playlistResults;
    /***当前选择musicItem**/
    private MusicItem selectedItem;
    /**
     * Set only when a cloud recently-list response is accepted, so it stays null on the headset
     * path; it is passed into SwitchLocalListEntity when a station is played through the device.
     */
    private SongListEntity songListEntity;
    /**
     * Assigned in loadRecentBroadcasts rather than initViews, so both listener callbacks and the
     * empty-state code depend on that method having run first.
     */
    private TextView emptyTipView;

    /**
     * Registered only on the non-Bluetooth path in loadRecentBroadcasts, and removed in onDestroy.
     */
    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
        @Override
        public void onRecentlyList(MusicPlaylist recentlyListResult) {
            // A null response, or a list whose columntype is not the recently-broadcast type,
            // leaves musicItems untouched; the waiting dialog is still dismissed in every case.
            super.onRecentlyList(recentlyListResult);
            dismissWaitingDialog();
            if (recentlyListResult != null
                    && recentlyListResult.songlistEntity != null
                    && recentlyListResult.songlistEntity.columntype == AbstractPlayList.LIST_TYPE.RECENTLY_BROADCAST_LIST) {
                songListEntity = recentlyListResult.songlistEntity;
                musicItems.clear();
                for (MusicItem entity : recentlyListResult.musicItem) {
                    musicItems.add(entity);
                }
                // An empty result shows the empty view with its tip text; a non-empty result only
                // notifies the adapter.
                if (musicItems.isEmpty()) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView.setText(getString(R.string.no_broadcasr_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDelRecentlyBroadcastResult(int status, String info) {
            // The info text is toasted whatever the status; only status 0 removes selectedItem,
            // which onMenuItemClick recorded before sending the delete command, so the row
            // disappears only after the device confirms.
            dismissWaitingDialog();
            ToastUtil.toast(info);
            if (status == 0 && selectedItem != null) {
                musicItems.remove(selectedItem);
                if (musicItems.isEmpty()) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView.setText(getString(R.string.no_broadcasr_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadRecentBroadcasts, because loading uses titleView, listView
        // and the adapter that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_radio_layout);
        initViews();
        loadRecentBroadcasts();
    }

    @Override
    protected void onDestroy() {
        CloudCmdManager.getInstance().removeListener(cloudListener);
        super.onDestroy();
    }

    /**
     * On the headset path the list is read synchronously from preferences, so no waiting dialog is
     * shown. On the cloud path the result arrives later in cloudListener.onRecentlyList.
     */
    private void loadRecentBroadcasts() {
        titleView.setText(getString(R.string.recent_listen_broadcast));
        emptyTipView = (TextView) findViewById(R.id.empty_tip);
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {//蓝牙设备
            String recentlyBroadcasts = ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyBroadcast();
            //组合数据
            musicItems.clear();
            // The TypeToken gives the parser the generic element type, so the result is a List of
            // Playlistres. A null result takes the else branch below and shows the empty view.
            playlistResults = JsonUtil.fromJson(recentlyBroadcasts,
                    new TypeToken<List<Playlistres>>() {
                    });
            if (playlistResults != null) {
                for (int i = 0; i < playlistResults.size(); i++) {
                    musicItems.add(new MusicItem(playlistResults.get(i)));
                }
                // Replaces the adapter created in initViews with a new one over the same
                // musicItems list and attaches it to the list view.
                adapter = new RecentRadioBroadcastAdapter(this, musicItems);
                listView.setAdapter(adapter);
                if (musicItems.isEmpty()) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView.setText(getString(R.string.no_broadcasr_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                emptyTipView.setText(getString(R.string.no_broadcasr_play_record));
            }

        } else {
            // The listener is added before the request is sent, so a reply cannot arrive before
            // anything is listening for it.
            CloudCmdManager.getInstance().addListener(cloudListener);
            showWaitingDialog(0);
            CloudCmdManager.getInstance().requestRecentlyDetail(5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.base_title);

        listView = (SlideAndDragListView) findViewById(R.id.recently_radio_lv);
        // Created over the still-empty musicItems list, so initMenu can attach an adapter before
        // any data has arrived.
        adapter = new RecentRadioBroadcastAdapter(this, musicItems);
        initMenu();
    }

    private void initMenu() {
        menuCreator = new Menu(false,
                false);
        // A single right-side delete item whose width of 73dp is converted to pixels, so it scales
        // with screen density.
        MenuItem deleteItem = new MenuItem.Builder()
                .setWidth(ViewUtil
                        .dip2px(this, 73.0F))
                .setText(getString(R.string.swipe_menu_list_delete))
                .setTextColor(Color.WHITE)
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setBackground(getResources().getDrawable(R.color.red)).setTextSize(15)
                .build();
        menuCreator.addItem(deleteItem);
        listView.setMenu(menuCreator);
        listView.setAdapter(adapter);
        listView.setOnMenuItemClickListener(this);
        listView.setOnListItemClickListener(this);
    }

    @Override
    public void onListItemClick(View view, int position) {
        //点击播放最近收播电台
        if (position <= musicItems.size()) {
            // On the headset path the same position also indexes playlistResults to obtain the
            // blueheadseturi for the RemoteSong built below.
            MusicItem musicItem = musicItems.get(position);
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {//蓝牙设备
                // Even with a headset selected, playback needs an active link; otherwise only a
                // tip is toasted.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {//链接上蓝牙
                    List<RemoteSong> remoteSongs = new ArrayList<>();
                    //musicItems 与 playlistResults 下标一一对应
                    remoteSongs.add(new RemoteSong(new Playlistres(musicItem, playlistResults.get(position).blueheadseturi),
                            playlistResults.get(position).blueheadseturi));
                    //获取播放器实例，传入播放参数、播放模式
                    ExoCachePlayerController.getInstance().mType = 2;
                    ExoCachePlayerController.getInstance().sendMessage(remoteSongs, 0,
                            4);
                    //跳转到播放页面
                    PlayActivity.launch(this, 4);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            } else {
                // On the cloud path the checks run in order: phone network, device connection,
                // sleep state, pop mode, then an ongoing conversation. Each failure toasts a
                // message and returns, which skips the finish() call below.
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
                    if (CloudCmdManager.getInstance().isConversation()) {
                        ToastUtil.toast(getString(R.string.vbox_is_call));
                        return;
                    }
                    //构造songEntity
                    SongEntity songEntity = toSongEntity(musicItem);
                    // A station flagged offline with the value 1 is refused with an out-of-stock
                    // toast and returns, so the screen stays open.
                    if (1 == songEntity.isoffline) {
                        ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.broadcast_radio_offline),
                                1000);
                        return;
                    }
                    // Sends the device the whole recently-broadcast list along with the chosen
                    // entry, then opens the play screen with the current song type.
                    CloudCmdManager.getInstance().sendSwitchPlayListCmd(
                            new SwitchLocalListEntity(songListEntity, songEntity));
                    //跳转到播放页面
                    PlayActivity.launch(this, SongPicMgr.getInstance().getSongType());
                    ToastUtil.toast(getString(R.string.vbox_will_play));
                } else {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                }
            }
            // Reached on every branch that did not return early, including the headset-not-linked
            // and device-offline toasts, so those cases also close the screen.
            finish();
        }
    }

    @Override
    public int onMenuItemClick(View view, int position, int index, int direction) {
        //删除最近收播广播
        if (position >= 0) {
            showWaitingDialog(0);
            selectedItem = musicItems.get(position);
            CloudCmdManager.getInstance().sendDelRecentlyBroadcastCmd(selectedItem.getSongId());
        }
        return SlideAndDragListView.ITEM_SCROLL_BACK;
    }

    /**
     * Copies seven fields from the MusicItem into a new SongEntity, including the owning list id
     * and the uri, for use in the switch-playlist command.
     */
    private SongEntity toSongEntity(MusicItem musicItem) {
        SongEntity songEntity = new SongEntity();
        songEntity.singerName = musicItem.singername;
        songEntity.songName = musicItem.songname;
        songEntity.songId = musicItem.songId;
        songEntity.restype = musicItem.restype;
        songEntity.isoffline = musicItem.isoffline;
        songEntity.ownerSongList = musicItem.songlistid;
        songEntity.uri = musicItem.uri;
        return songEntity;
    }
}

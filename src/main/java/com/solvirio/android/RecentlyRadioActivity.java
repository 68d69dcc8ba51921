/*
 * Lists recently played radio stations, starts one when it is tapped, and deletes one from a swipe
 * menu. The list comes from one of two places, chosen by mIsSelectBlueHeadset. In headset mode a
 * stored JSON string is parsed into Playlistres entries and converted one-for-one into radioItems;
 * otherwise a request goes to CloudCmdManager and the rows arrive in cloudListener. radioItems
 * backs the adapter, so changes to it are followed by notifyDataSetChanged or by showing the empty
 * view. A tap either queues the headset stream on ExoCachePlayerController or sends a switch
 * command to the cloud device, and either way then opens PlayActivity.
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
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.adapter.RecentListenAdapter2;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近收听电台
 */
public class RecentlyRadioActivity extends BaseActivity implements
        View.OnClickListener, SlideAndDragListView.OnListItemClickListener ,SlideAndDragListView.OnMenuItemClickListener {

    private ImageView backButton;
    private SlideAndDragListView listView;
    private RecentListenAdapter2 adapter;

    private Menu swipeMenu;

    /**
     * The item whose deletion is pending. It is set in onMenuItemClick and read in
     * onDelRecentlyRadioResult to know which entry to drop.
     */
    private MusicItem selectedItem;
    private TextView emptyTipView;

    /**
     * Kept in the same order as radioItems, so a list position also picks the matching headset URI
     * here.
     */
    private List<Playlistres> blueHeadsetRadios; //蓝牙电台

    private List<MusicItem> radioItems = new ArrayList<MusicItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recently_radio_layout);
        initViews();


        // This is the one load of the list and runs once from onCreate.
        loadRecentRadios();

    }

    private void loadRecentRadios() {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) { //蓝牙模式，设置对应布局
            String radios = ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyRadio();
            radioItems.clear();
            // A null result shows the empty view, just like an empty list.
            blueHeadsetRadios = JsonUtil.fromJson(radios,
                    new TypeToken<List<Playlistres>>(){});
            if(blueHeadsetRadios != null){
                for (int i = 0; i < blueHeadsetRadios.size(); i++) {
                    radioItems.add(new MusicItem(blueHeadsetRadios.get(i)));
                }
                // A fresh adapter over the newly filled radioItems replaces the one made in
                // initViews and is set on the list view.
                adapter = new RecentListenAdapter2(RecentlyRadioActivity.this, radioItems);
                listView.setAdapter(adapter);
                if (radioItems.isEmpty()) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView.setText(getString(R.string.no_radio_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }else {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                emptyTipView.setText(getString(R.string.no_radio_play_record));
            }
        } else { //设置手机模式布局
            // The listener is only registered in cloud mode and is removed from the manager in
            // onDestroy.
            CloudCmdManager.getInstance().addListener(cloudListener);
            // The waiting dialog stays up until onRecentlyRadioList dismisses it.
            showWaitingDialog(0);
            CloudCmdManager.getInstance().requestRecentlyRadioDetail();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so that cloud replies no longer reach this screen once it
        // is torn down.
        CloudCmdManager.getInstance().removeListener(cloudListener);
        super.onDestroy();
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

        emptyTipView = (TextView) findViewById(R.id.empty_tip);

        listView = (SlideAndDragListView) findViewById(R.id.recently_radio_lv);
        // Built before the swipe menu is set up, because initSwipeMenu attaches this adapter to
        // the list view.
        adapter = new RecentListenAdapter2(RecentlyRadioActivity.this, radioItems);

        initSwipeMenu();
    }

    private void initSwipeMenu() {
        swipeMenu = new Menu(false, false);
        // A single delete button, 73 dp converted to pixels, set to DIRECTION_RIGHT. Being the
        // only item, its index in onMenuItemClick is 0.
        MenuItem.Builder item6 = new MenuItem.Builder().setWidth(ViewUtil.dip2px(this, 73.0F)).setText(getString(R.string.swipe_menu_list_delete)).setTextColor(Color.WHITE)
                .setDirection(MenuItem.DIRECTION_RIGHT).setBackground(getResources().getDrawable(R.color.red)).setTextSize(15);
        swipeMenu.addItem(item6.build());

        listView.setMenu(swipeMenu);
        listView.setAdapter(adapter);

        listView.setOnMenuItemClickListener(this);
        listView.setOnListItemClickListener(this);
    }


    @Override
    public void onListItemClick(View view, int position) {

        if(position <= radioItems.size()){
            // In headset mode, radioItems and blueHeadsetRadios share positions because the list
            // was built one-for-one from it, so the same position fetches the stream URI.
            MusicItem item = radioItems.get(position);
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) { //蓝牙模式
                if(BlueConnectController.getInstance().mIsLinkBlueHeadset){ //如果蓝牙已连接，则播放；否则弹出toast
                    List<RemoteSong> songs = new ArrayList<RemoteSong>();
                    // Only the tapped station is queued, wrapped together with its stored headset
                    // URI.
                    songs.add(new RemoteSong(new Playlistres(item,blueHeadsetRadios.get(position).blueheadseturi),blueHeadsetRadios.get(position).blueheadseturi));
                    ExoCachePlayerController.getInstance().mType = 1;
                    ExoCachePlayerController.getInstance().sendMessage(songs, 0, 2);
                    PlayActivity.launch(this, 2);
                }else{
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            } else { //手机模式
                // Cloud checks run in order: phone network, device connection, device asleep, pop
                // mode, an ongoing call, then the station being offline. All of these except the
                // device-connection check return early and keep this screen open.
                if (!NetWorkTypeObservable.getNetWorkInstance()
                        .isNetWorkConnect()) {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                    return;
                }
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    if(CloudCmdManager.getInstance().mVboxIsSleep){
                        ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        return;
                    }
                    if(CloudCmdManager.getInstance().isPopMode()){
                        ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        return;
                    }

                    if(CloudCmdManager.getInstance().isConversation()){
                        ToastUtil.toast(getString(R.string.vbox_is_call));
                        return;
                    }

                    // The item is converted only to read its isoffline flag; a value of 1 blocks
                    // playback.
                    if (1 == toSongEntity(item).isoffline) {
                        ToastUtil.toast(R.drawable.toast_out_of_stock,
                                getString(R.string.broadcast_radio_offline), 1000);
                        return;
                    }

                    // The device plays the station, and PlayActivity opens with the type
                    // SongPicMgr currently reports.
                    CloudCmdManager.getInstance().sendSwitchRecentRadioCmd(item);
                    PlayActivity.launch(this, SongPicMgr.getInstance().getSongType());
                    ToastUtil.toast(getString(R.string.vbox_will_play));
                } else {
                    ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                }
            }
            // Reached after playback starts, and also after the headset-not-linked and
            // device-offline toasts, so those cases close the list too.
            finish();
        }
    }

    // callbacks of clound cmd
    ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {
        @Override
        public void onDelRecentlyRadioResult(int errorCode, String msg) {
            dismissWaitingDialog();
            ToastUtil.toast(msg);
            // A failed delete only shows the message; a null selectedItem also skips the removal.
            if (errorCode == 0 && selectedItem != null) {
                radioItems.remove(selectedItem);
                // An emptied list shows the empty view and also redraws the adapter so the last
                // deleted row is cleared.
                if (radioItems.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView
                            .setText(getString(R.string.no_radio_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onRecentlyRadioList(List<MusicItem> items) {
            super.onRecentlyRadioList(items);

            dismissWaitingDialog();


            // A null reply keeps whatever is shown. A non-null reply replaces the whole list, so
            // repeated replies do not duplicate rows.
            if (items != null) {
                radioItems.clear();
                for (MusicItem it : items){
                    radioItems.add(it);
                }

                if (radioItems.isEmpty()) {
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    emptyTipView
                            .setText(getString(R.string.no_radio_play_record));
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public int onMenuItemClick(View view, int index, int position, int direction) {
        if (index >= 0) {
            // delete
            showWaitingDialog(0);
            // The chosen entry is remembered before the command is sent so the result callback can
            // remove it; the waiting dialog covers the round trip.
            selectedItem = radioItems.get(index);
            CloudCmdManager.getInstance().sendDelRecentlyRadioCmd(
                    selectedItem.getSongId());
        }
        return SlideAndDragListView.ITEM_SCROLL_BACK;
    }

    /**
     * 转换为SongEntity对象
     */
    private SongEntity toSongEntity(MusicItem item) {
        // Copies the MusicItem fields into a new SongEntity; the only caller here reads just
        // isoffline from it.
        SongEntity se = new SongEntity();
        se.singerName = item.singername;
        se.songName = item.songname;
        se.songId = item.songId;
        se.restype = item.restype;
        se.isoffline = item.isoffline;
        se.ownerSongList = item.songlistid;
        se.uri = item.uri;

        return se;
    }
}

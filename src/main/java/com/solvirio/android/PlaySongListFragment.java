/*
 * Shows the device's current playlist and lets the user pick a song from it. The list comes from
 * CloudCmdManager: this fragment registers nowPlayListener in onCreateView, removes it in
 * onDestroy, and asks for a fresh playlist through requestPlaylist or setCurrentSong, after which
 * onNowPlayList refills musicItems and scrolls to the current song. A tap either plays the item on
 * a Bluetooth headset through the local player or, after network, device and offline-song checks,
 * sends a switch command to the device. Like-state changes start or stop the adapter's animation.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.solvirio.adapter.PlayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaySongListFragment extends Fragment implements AdapterView.OnItemClickListener, AbsPlayFragment.LikeStateListener {

    public interface SongSelectListener {
    }

    public SongSelectListener listener;

    private ListView songListView;
    private View rootView;
    /**
     * Playlist metadata from the last onNowPlayList, sent back with the chosen song in a switch
     * command.
     */
    private SongListEntity songListEntity;
    private String currentSongId = "";

    private boolean viewCreated = false;

    private PlayListAdapter playlistAdapter;
    /**
     * The adapter is built on this same list, so onNowPlayList changes it in place with clear and
     * addAll rather than replacing it, letting the adapter see new items.
     */
    private List<MusicItem> musicItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_song_lilst, null);
        initListView();
        CloudCmdManager.getInstance().addListener(nowPlayListener);
        // Set after the list view and adapter exist and the listener is registered;
        // PlayRadioFragment checks it before pushing state.
        viewCreated = true;
        return rootView;
    }

    private void initListView() {
        songListView = (ListView) rootView.findViewById(R.id.show_playlist_listview);
        songListView.setOnItemClickListener(this);
        playlistAdapter = new PlayListAdapter(getActivity(), musicItems, currentSongId);
        songListView.setAdapter(playlistAdapter);
    }

    public void setCurrentSong(SongEntity songEntity) {
        // Only a different song id, compared ignoring case, triggers a playlist request; a null
        // song or song id is ignored, so repeated updates for the same song do not resend it.
        if (songEntity != null && songEntity.songId != null && !songEntity.songId.equalsIgnoreCase(currentSongId)) {
            currentSongId = songEntity.songId;
            CloudCmdManager.getInstance().requestNowPlaylist();
        }
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void requestPlaylist() {
        CloudCmdManager.getInstance().requestNowPlaylist();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With a Bluetooth headset selected the tap is handled locally: the highlight moves even
        // when the headset is not linked, only a linked headset plays the item by position, and
        // the device checks below are skipped.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            currentSongId = musicItems.get(position).songId;
            playlistAdapter.setPlayingSongId(currentSongId);
            playlistAdapter.notifyDataSetChanged();
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                ExoCachePlayerController.getInstance().selectSongItem(position);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
            return;
        }

        // The remaining checks run in order and each stops at the first failure with its own
        // toast: phone network, device connection, device asleep, learning mode, call in progress.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getActivity().getString(R.string.phone_net_unlinked));
            return;
        }

        if (CloudCmdManager.getInstance().isDesConnected()) {//vbox在线，则切歌
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getActivity().getString(R.string.vbox_offline_sleep));
                return;
            }

            if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getActivity().getString(R.string.vbox_is_learning_forbiden));
                return;
            }

            if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getString(R.string.vbox_is_call));
                return;
            }

            // An offline item is dropped silently when checkJdMiguMusicIsCanPlay refuses it,
            // before the VIP check below is reached.
            if (1 == musicItems.get(position).isoffline && !QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()) {
                return;
            }

            // VIP on newer firmware may play offline items the check allows; otherwise any item
            // with isoffline 1 is refused with a 1000 ms toast.
            if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion())//VIP版本且固件非低版本：下线的歌需判断能否播放
            {
                if (1 == Integer.valueOf(musicItems.get(position).isoffline) && !QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()) {
                    return;
                }
            } else {
                if (1 == Integer.valueOf(musicItems.get(position).isoffline)) {//非VIP版本或低版本固件，下线歌曲不能播放
                    ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
                    return;
                }
            }
            currentSongId = musicItems.get(position).songId;//UI直接更新，而不是等到vbox cmd更新
            playlistAdapter.setPlayingSongId(currentSongId);
            playlistAdapter.notifyDataSetChanged();
            // The switch command carries the playlist entity from the last onNowPlayList and the
            // tapped item converted by toSongEntity.
            CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(songListEntity, toSongEntity(musicItems.get(position))));
        } else {
            ToastUtil.toast(getActivity().getString(R.string.vbox_offline_forbiden));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloudCmdManager.getInstance().removeListener(nowPlayListener);
    }

    ICloundCmdListener nowPlayListener = new DefaultICloundCmdListener() {
        @Override
        public void onNowPlayList(MusicPlaylist playlist) {
            super.onNowPlayList(playlist);
            // A null playlist is ignored; a playlist with no items still replaces songListEntity
            // but keeps the old items on screen.
            if (playlist != null) {
                songListEntity = playlist.songlistEntity;
                if (null != playlist.musicItem ) {
                    musicItems.clear();
                    musicItems.addAll(playlist.musicItem);
                    int size = musicItems.size();
                    // Defaults to 0, so when currentSongId is not in the new list, for example
                    // while still empty, the view scrolls to the top.
                    int selectIndex = 0;
                    for(int i = 0; i < size; i++) {
                        if (currentSongId.equalsIgnoreCase(musicItems.get(i).songId)) {
                            selectIndex = i;
                            break;
                        }
                    }
                    playlistAdapter.setPlayingSongId(currentSongId);
                    playlistAdapter.notifyDataSetChanged();
                    songListView.setSelection(selectIndex);
                }
            }
        }
    };

    private SongEntity toSongEntity(MusicItem item) {
        // Copies name, singer, id, restype, owner list and uri; songlistid becomes ownerSongList,
        // which PlayRadioFragment reads when deciding whether to show the like button.
        SongEntity entity = new SongEntity();
        entity.singerName = item.singername;
        entity.songName = item.songname;
        entity.songId = item.songId;
        entity.restype = item.restype;
        entity.ownerSongList = item.songlistid;
        entity.uri = item.uri;
        return entity;
    }

    @Override
    public void onLikeChanged(boolean like) {
        // Before onCreateView the adapter is null and like changes are ignored.
        if (playlistAdapter != null) {
            if (like) {
                playlistAdapter.startAnimation();
            } else {
                playlistAdapter.stopAnimation();
            }
        }
    }

    public void setListener(SongSelectListener listener) {
        this.listener = listener;
    }
}

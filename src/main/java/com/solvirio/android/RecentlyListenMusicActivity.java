/*
 * Shows the recently played songs and starts playing them, either on a Bluetooth headset through
 * ExoCachePlayerController or on the remote device reached through CloudCmdManager. In headset
 * mode the list is read from a JSON string in ApplicationPrefsManager. Otherwise
 * requestRecentlyDetail(1) is sent, and the reply arrives later in cloudCmdListener, which fills
 * playlistResults and keeps playlistEntity for later switch-playlist commands. The adapter, the
 * click handlers and the availability check all share the playlistResults list. Song availability
 * is cached per song id in ChatApplication.songInfoMap with a query time; playFromPosition uses an
 * entry younger than two minutes and otherwise queries the music search service through
 * checkSongsAndPlay before playing.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.SongMenuPopWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.SongsearchResult;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.solvirio.adapter.RecentMusicAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 最近听过的歌曲
 */
public class RecentlyListenMusicActivity extends BaseEnterTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        RecentMusicAdapter.OnMenuClickListener {

    private class SongbaseInfoConstant {
        /**
         * Upper bound on how many songs are queued for the headset, or checked for availability,
         * in one pass of the loops in playAll, onItemClick, playFromPosition and
         * checkSongsAndPlay.
         */
        public static final int INIT_SIZE = 20;
    }

    protected static final Object syncLock = new Object();
    private View rootView;
    private PullToRefreshListView listView;
    private RecentMusicAdapter adapter;
    private TextView bulkButton, playAllButton;
    /**
     * List descriptor from the last MUSIC_LIST reply; every switch-playlist command sent to the
     * device is built from it, so it is null until such a reply has arrived.
     */
    private SongListEntity playlistEntity;
    private List<Songbaseinfo> songBaseInfos;
    private TextUnderstander textUnderstander;
    /**
     * Rows shown by the adapter; onRecentlyList clears and refills it in place, so the adapter
     * created in initViews keeps seeing the same object.
     */
    private List<Playlistres> playlistResults = new ArrayList<Playlistres>();
    private List<SongEntity> songEntities = new ArrayList<SongEntity>();
    private SongMenuPopWindow songMenuPopWindow;

    /**
     * Registered in bindListeners for the whole life of the activity and removed in onDestroy.
     */
    private DefaultICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onRecentlyList(MusicPlaylist musicPlayList) {
            super.onRecentlyList(musicPlayList);
            // The waiting dialog is dismissed for any recently-list reply, including one that is
            // then ignored because it is not a music list.
            dismissWaitingDialog();
            if (musicPlayList == null || musicPlayList.songlistEntity == null || musicPlayList.songlistEntity.columntype != AbstractPlayList.LIST_TYPE.MUSIC_LIST) {
                return;
            }
            playlistEntity = musicPlayList.songlistEntity;
            playlistResults.clear();
            // 使用歌曲信息初始化vbox下发最近歌曲列表
            if (musicPlayList != null && musicPlayList.musicItem != null && musicPlayList.musicItem.size() > 0) {
                for (MusicItem temp : musicPlayList.musicItem) {
                    // A cached offline flag for the song is copied into the item before it is
                    // wrapped, so rows already known to be unavailable show that state without a
                    // new query.
                    SongInfo songInfo = ChatApplication.songInfoMap.get(temp.getSongId());
                    if (songInfo != null && 1 == songInfo.getIsOffline()) {
                        temp.setIsoffline(1);
                    }
                    playlistResults.add(new Playlistres(temp));
                }
            }
            adapter.setShowEmptyView(false);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // The play-all and bulk buttons are usable only when the reply held at least one song.
            setPlayButtonsEnabled(!playlistResults.isEmpty());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and handed to addToContentLayout; initViews looks up the two
        // buttons inside this view.
        rootView = getLayoutInflater().inflate(R.layout.activity_recent_listen_music, null);
        addToContentLayout(rootView);
        setTitleText(getString(R.string.recent_listen_music));
        initViews();
        bindListeners();
        // The views and adapter must exist before bindListeners registers the listener, and the
        // listener must be registered before loadRecentlyList sends the request whose reply it
        // handles.
        loadRecentlyList();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that later replies no longer reach this activity's views.
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        super.onDestroy();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        playAllButton = (TextView) rootView.findViewById(R.id.recent_play_music_playall);
        bulkButton = (TextView) rootView.findViewById(R.id.music_info_head_bulk);
        adapter = new RecentMusicAdapter(this, playlistResults);
        adapter.setMenuListener(this);
        ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
        songMenuPopWindow = new SongMenuPopWindow(this);
        hideSearchButton();
    }

    private void setPlayButtonsEnabled(boolean enabled) {
        playAllButton.setEnabled(enabled);
        bulkButton.setEnabled(enabled);
    }

    private void bindListeners() {
        playAllButton.setOnClickListener(this);
        bulkButton.setOnClickListener(this);
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void loadRecentlyList() {
        // mIsSelectBlueHeadset selects the data source: the locally stored list in headset mode,
        // the remote device otherwise.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) { // 当使用蓝牙耳机时，处理蓝牙耳机。
            // In headset mode the list is a stored JSON array of Playlistres, so no request is
            // sent, and pull-to-refresh is switched off once parsing succeeds.
            String strBlueHeadsetRecentyMusic = ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyMusic();
            playlistResults.clear();
            // This replaces the list object, so the adapter built in initViews no longer sees it;
            // a new adapter is set below. If parsing yields null, the field keeps the cleared list
            // that the old adapter still shows.
            List<Playlistres> parsedResults = JsonUtil.fromJson(strBlueHeadsetRecentyMusic, new TypeToken<List<Playlistres>>() {
            });
            if (null != parsedResults) {
                playlistResults = parsedResults;
                adapter = new RecentMusicAdapter(this, playlistResults);
                ((SwipeMenuListView) listView.getRefreshableView()).setAdapter(adapter);
                adapter.setShowEmptyView(false);
                setPlayButtonsEnabled(!playlistResults.isEmpty());
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            // Without a device connection nothing is requested, and the list keeps whatever it
            // showed before.
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            }
            songBaseInfos = new ArrayList<Songbaseinfo>();
            // The dialog is closed by cloudCmdListener when the reply arrives.
            showWaitingDialog(0);
            // The result comes back asynchronously through onRecentlyList, not as a return value.
            CloudCmdManager.getInstance().requestRecentlyDetail(1);
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 一键播放
            case R.id.recent_play_music_playall:
                // Plays only when playlistResults is non-null and holds at least one song;
                // otherwise the user is told the list is empty.
                if (playlistResults != null && (playlistResults == null || playlistResults.size() != 0)) {
                    playAll();
                } else {
                    ToastUtil.toast("歌单为空哦");
                }
                break;
            case R.id.music_info_head_bulk:
                openBulkSongList();
                break;
            default:
                break;
        }
    }

    /**
     * description: 批量管理
     */
    private void openBulkSongList() {
        // songEntities is rebuilt from scratch on each call; in headset mode each RemoteSong also
        // carries the item's blueheadseturi.
        songEntities.clear();
        if (playlistResults != null && (playlistResults == null || playlistResults.size() != 0)) {
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                for (Playlistres playlistres : playlistResults) {
                    songEntities.add(new RemoteSong(playlistres, playlistres.blueheadseturi));
                }
            } else {
                for (Playlistres playlistres : playlistResults) {
                    songEntities.add(new RemoteSong(playlistres));
                }
            }
            Playlistinfo playlistinfo = new Playlistinfo();
            playlistinfo.playlisttype = "-2";
            // The detail screen receives playlistResults and a Playlistinfo whose only field set
            // here is playlisttype "-2".
            SelfBuiltlaylistDetailControlActivity.start(this, playlistResults, playlistinfo);
        } else {
            ToastUtil.toast("歌单为空哦");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Only a pull from the top reloads the list.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadRecentlyList();
        }
    }

    private void playAll() {
        // Headset mode plays on the phone and returns before any network or device check runs.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && playlistResults != null) { // 当使用蓝牙耳机时，处理蓝牙耳机。
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                List<RemoteSong> remoteSongs = new ArrayList<RemoteSong>();
                int position = 0;
                // Queues songs from index 0, stopping after INIT_SIZE songs or when the index
                // wraps back to 0. For example, a 3-song list queues 0, 1, 2, and a 30-song list
                // queues 0 to 19. Each RemoteSong here gets an empty URI.
                for (int i = 0; i < SongbaseInfoConstant.INIT_SIZE; ++i) {
                    remoteSongs.add(new RemoteSong(playlistResults.get(position), ""));
                    ++position;
                    if (playlistResults.size() == position) {
                        position = 0;
                    }
                    if (position == 0) {
                        break;
                    }
                }
                ExoCachePlayerController.getInstance().mType = 0;
                ExoCachePlayerController.getInstance().sendMessage(remoteSongs, 0, 1);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
            return;
        } else if (playlistResults.size() == 0) {
            ToastUtil.toast(getString(R.string.no_song));
            return;
        } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }
        // Device path: the command names no song, only playlistEntity, and it is refused while the
        // device sleeps or is in pop mode.
        if (CloudCmdManager.getInstance().isDesConnected()) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else {
                CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, null));
                ToastUtil.toast(getString(R.string.vbox_will_play));
            }
        } else {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click position is one ahead of the playlistResults index; positions that map outside
        // the list, such as 0, are ignored.
        int index = position - 1;
        if (index >= 0 && index < playlistResults.size()) {
            // 当使用蓝牙耳机时，处理蓝牙耳机。
            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) { // 是否链接开关
                    List<RemoteSong> remoteSongs = new ArrayList<RemoteSong>();
                    int auto = index;
                    // Builds a circular queue that starts at the clicked song and stops after
                    // INIT_SIZE songs or on returning to the start. For example, index 5 in an
                    // 8-song list queues 5, 6, 7, 0, 1, 2, 3, 4, while index 25 in a 30-song list
                    // queues 25 to 29 and then 0 to 14.
                    for (int i = 0; i < SongbaseInfoConstant.INIT_SIZE; ++i) {
                        remoteSongs.add(new RemoteSong(playlistResults.get(auto), playlistResults.get(auto).blueheadseturi));
                        ++auto;
                        if (playlistResults.size() == auto) {
                            auto = 0;
                        }
                        if (auto == index) {
                            break;
                        }
                    }
                    ExoCachePlayerController.getInstance().mType = 0;
                    ExoCachePlayerController.getInstance().sendMessage(remoteSongs, 0, 1);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                return;
            } else if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else if (CloudCmdManager.getInstance().isConversation()) {
                    ToastUtil.toast(getString(R.string.vbox_is_call));
                    return;
                } else if (!"1".equalsIgnoreCase(playlistResults.get(index).isoffline)
                        || QueryVboxDeviceInfoMgr.getInstance().checkJdMiguMusicIsCanPlay()) {
                    // Reached when the song is not flagged offline or when
                    // checkJdMiguMusicIsCanPlay allows it; an offline song that this check rejects
                    // gets no feedback.
                    Playlistres playlistres = playlistResults.get(index);
                    // VIP users on a device that is not low version play at once, whatever the
                    // offline flag says; everyone else goes through the cached or queried
                    // availability in playFromPosition.
                    if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                        CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, toSongEntity(playlistres)));
                        ToastUtil.toast(getString(R.string.vbox_will_play));
                    } else {
                        // isoffline must hold a number here, because it is parsed with
                        // Integer.valueOf.
                        if (1 == Integer.valueOf(playlistres.isoffline)) {
                            ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
                        } else {
                            playFromPosition(playlistres, index);
                        }
                    }
                }
            } else {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            }
        }
    }


    /**
     * Collects the ids of up to INIT_SIZE songs from the given position and plays,
     * re-checking their availability when the cached state is missing or older than two minutes.
     */
    private void playFromPosition(Playlistres playlistres, int position) {
        // Taken before any query so that it can be compared with the cached query time.
        long currentTime = System.currentTimeMillis();
        SongInfo songInfo = ChatApplication.songInfoMap.get(playlistres.resid);
        final StringBuffer sbSongIds = new StringBuffer();
        LogUtil.d("gys", "position = " + position);
        // End of a window of at most INIT_SIZE rows from position, clipped to the list size. For
        // example, position 15 in a 25-song list gives 25, so rows 15 to 24 are collected.
        int maxPosition = position + SongbaseInfoConstant.INIT_SIZE > playlistResults.size() ? playlistResults
                .size() : position + SongbaseInfoConstant.INIT_SIZE;
        // Each id is followed by "|", giving for example "a|b|". Non-VIP users skip rows already
        // flagged offline, so only songs that may be playable are checked again.
        for (int i = position; i < maxPosition; ++i) {
            Playlistres playlistres2 = playlistResults.get(i);
            if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                sbSongIds.append(playlistResults.get(i).resid).append("|");
            } else {
                if (!"1".equalsIgnoreCase(playlistres2.isoffline)) {
                    sbSongIds.append(playlistResults.get(i).resid).append("|");
                }
            }
        }
        // With no cached state for the clicked song, the service is always queried.
        if (songInfo == null) {
            checkSongsAndPlay(sbSongIds.toString(), playlistres, position);
        } else {
            // A cache entry is trusted for 2 * 60 * 1000 = 120000 ms. For example, a query made 90
            // s ago is reused, while one made 150 s ago triggers a new query unless a non-VIP
            // user's song is already known to be offline.
            if (currentTime - songInfo.getQryOfflineTime() < 2 * 60 * 1000) {
                if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                    CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, toSongEntity(playlistres)));
                    ToastUtil.toast(getString(R.string.vbox_will_play));
                } else {
                    if (1 == songInfo.getIsOffline()) {
                        ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
                    } else {
                        CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, toSongEntity(playlistres)));
                        ToastUtil.toast(getString(R.string.vbox_will_play));
                    }
                }
            } else {
                if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                    checkSongsAndPlay(sbSongIds.toString(), playlistres, position);
                } else {
                    if (1 == songInfo.getIsOffline()) {
                        ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
                    } else {
                        checkSongsAndPlay(sbSongIds.toString(), playlistres, position);
                    }
                }
            }
        }
    }

    /**
     * Queries which of the given song ids are still available, updates their offline state and then plays.
     */
    private void checkSongsAndPlay(final String reqContent, final Playlistres playlistres, final int position) {
        // The clicked id is kept so its refreshed cache entry can be read once the response
        // arrives.
        final String playlistResId = playlistres.resid;
        MSCSearchContent mscSearchContent = new MSCSearchContent();
        mscSearchContent.setSongids(reqContent);
        String reqEntity;
        // The request carries a different version string for VIP users on non-low-version devices
        // than for everyone else.
        if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
            reqEntity = JsonUtil.toJson(new MSCRequestEntity(mscSearchContent, "4.2"));
        } else {
            reqEntity = JsonUtil.toJson(new MSCRequestEntity(mscSearchContent, "4.0"));
        }

        // 初始化语义对象
        textUnderstander = TextUnderstander.createTextUnderstander(this, null);
        textUnderstander.setParameter("params", null);
        // 设置识别引擎
        textUnderstander.setParameter("domain", "iat");
        textUnderstander.setParameter("params", "doit=" + "songsearchbyid");
        // 设置语义云的地址
        textUnderstander.setParameter("params", "server_url=http://music-search.example/index.htm");
        LogUtil.d("gys", "reqContent = " + reqEntity);
        // The result is handled asynchronously; the callback works on whatever playlistResults
        // holds at that moment, not on the list as it was when the request was sent.
        textUnderstander.understandText(reqEntity, new TextUnderstanderListener() {
            @Override
            public void onResult(UnderstanderResult understanderResult) {
                SongsearchResult songsearchResult = JsonUtil.fromJson(understanderResult.getResultString(),
                        SongsearchResult.class);
                // songbaseinfo lists the ids the service returned; a row whose id appears in it is
                // treated as available.
                songBaseInfos = songsearchResult.respparam.songbaseinfolist.songbaseinfo;
                LogUtil.d("gys", "list size = " + songBaseInfos.size());
                LogUtil.d("gys", understanderResult.getResultString());
                int maxPosition = position + SongbaseInfoConstant.INIT_SIZE > playlistResults.size() ? playlistResults
                        .size() : position + SongbaseInfoConstant.INIT_SIZE;
                // Uses the same INIT_SIZE window as playFromPosition, recomputed against the
                // current list size.
                for (int k = position; k < maxPosition; ++k) {
                    Playlistres playlistres = playlistResults.get(k);
                    String songId1 = playlistres.resid;
                    boolean isOffline = false;
                    for (Songbaseinfo songbaseinfo : songBaseInfos) {
                        if (songId1.equals(songbaseinfo.songid)) {
                            isOffline = true;
                            break;
                        }
                    }
                    // The local isOffline is true when the id was returned, which maps to
                    // isoffline "0" and a cached flag of 0. A fresh SongInfo stamped with the
                    // current time is stored, so clicks in the next two minutes reuse it without a
                    // query.
                    playlistres.isoffline = isOffline ? "0" : "1";
                    SongInfo info = new SongInfo(System.currentTimeMillis(), isOffline ? 0 : 1);
                    ChatApplication.songInfoMap.put(songId1, info);
                }
                // Redraws the rows so they show their updated flags.
                adapter.notifyDataSetChanged();
                SongInfo songInfo = ChatApplication.songInfoMap.get(playlistResId);
                // The final choice reads the refreshed cache entry for the clicked song: VIP users
                // on non-low-version devices play regardless, and others are told the song is out
                // of stock when the service did not return it.
                if (QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion()) {
                    CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, toSongEntity(playlistres)));
                    ToastUtil.toast(getString(R.string.vbox_will_play));
                } else {
                    if (1 == songInfo.getIsOffline()) {
                        ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
                    } else {
                        CloudCmdManager.getInstance().sendSwitchPlayListCmd(new SwitchLocalListEntity(playlistEntity, toSongEntity(playlistres)));
                        ToastUtil.toast(getString(R.string.vbox_will_play));
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // On failure only a toast is shown; flags and cache stay unchanged and nothing
                // plays.
                ToastUtil.toast(R.string.request_net_error);
            }
        });
    }

    /**
     * Copies the four identifying fields that a switch-playlist command needs for the chosen song.
     */
    private SongEntity toSongEntity(Playlistres playlistres) {
        SongEntity songEntity = new SongEntity();
        songEntity.singerName = playlistres.singername;
        songEntity.songName = playlistres.songname;
        songEntity.songId = playlistres.resid;
        songEntity.restype = playlistres.restype;
        return songEntity;
    }

    @Override
    public void onMenuClick(int position) {
        // position is used directly as the playlistResults index. The menu opens for VIP users on
        // non-low-version devices, or for songs not flagged offline.
        if ((QueryVboxDeviceInfoMgr.getInstance().isVip() && !QueryVboxDeviceInfoMgr.getInstance().isLowVersion())
                || !"1".equals(playlistResults.get(position).isoffline)) {
            songMenuPopWindow.showPopUpWindow(rootView, playlistResults.get(position));
        } else {
            ToastUtil.toast(R.drawable.toast_out_of_stock, getString(R.string.out_of_stock), 1000);
        }
    }

}

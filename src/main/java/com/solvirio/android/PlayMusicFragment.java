/*
 * Runs the music play screen. It keeps three pages (song list, cover, lyrics) in step with the
 * speaker's reported state and swaps lyrics and cover art as songs change. It shows or hides the
 * like, mode, menu and share buttons from the song's restype and list type. Likes go one of two
 * ways. With a VIP account and a Tencent id, it sends cloud collection commands; with a selected
 * Bluetooth headset, it sends HTTP like requests. Play and pause go to the remote device or to the
 * local ExoCache player. onStateUpdated does nothing until the cover and list views both report
 * ready.
 */
package com.solvirio.android;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.SongPicMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SongDetailInfo;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.lg.lrcview_master.LyricParser;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayMusicFragment extends AbsPlayFragment {
    /**
     * True from a VIP like tap until the device's onVBoxResult reply. While true, further taps are
     * ignored and incoming favourite state cannot overwrite the local guess.
     */
    boolean likeInProgress = false;
    PlaySongImageFragment songImageFragment;
    PlaySongLyricFragment songLyricFragment;
    PlaySongListFragment songListFragment;
    private List<Fragment> pagerFragments;
    /**
     * Id of the last song whose detail info arrived, compared in onStateUpdated so detail info is
     * requested only once per song.
     */
    private String loadedSongId="";
    private int songListType;

    /**
     * Reads likeChecked when it runs, not when it is posted. A tap that flipped the flag therefore
     * sends "1" to like or "2" to unlike.
     */
    private Runnable likeToggleTask = new Runnable() {
        @Override
        public void run() {
            if (likeChecked) {
                sendLikeOperation("1");
            } else {
                sendLikeOperation("2");
            }
        }
    };

    /**
     * Registered on the list page in the constructor; it overrides nothing here.
     */
    private PlaySongListFragment.SongSelectListener songListListener = new PlaySongListFragment.SongSelectListener() {
    };

    /**
     * Receives song detail pushed by CloudCmdManager, which is requested in onStateUpdated. It is
     * registered for the whole fragment lifetime.
     */
    ICloundCmdListener songDetailListener = new DefaultICloundCmdListener() {
        @Override
        public void onNotifySongDetailInfoResult(SongDetailInfo info) {
            super.onNotifySongDetailInfoResult(info);
            try {
                LogUtil.d("xiaowei","mCurrSongId = "+songId+" , mSongId = "+info.mSongId);
                // Detail for any other song is dropped, so a late reply for a skipped track cannot
                // replace the current cover or lyrics.
                if (StringUtil.equalsIgnoreCase(songId, info.mSongId)) {
                    loadedSongId = info.mSongId;
                    setSongPic(info.mSongPic);
                    LogUtil.d("zbw", "picUrl = " + info.mSongPic);
                    // With the Migu base VIP flag "1", mLyric is treated as a lyric URL to
                    // download. Otherwise it is parsed directly as lyric text.
                    if (StringUtil.equalsIgnoreCase("1",  ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())&& currentSongEntity!= null
                                 ) {
                        LogUtil.d("zbw","使用音箱返回url");
                        if(StringUtil.isNotEmpty(info.mLyric)) {
                            LogUtil.d("zbw","下载显示歌词");
                            getLyricFragment().downloadLyric(info.mLyric,currentSongEntity.songId,currentSongEntity.songName,currentSongEntity.singerName);
                        }else {
                            getLyricFragment().showNoLyric();
                            LogUtil.d("zbw","url为空不显示歌词");
                        }
                    } else {
                        getLyricFragment().setLyricRows(LyricParser.getInstance().parse(info.mLyric));
                    }
                        LogUtil.d("zbw","lrcUrl = "+info.mLyric);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

       @Override
        public void onVBoxResult(int baseRet, String ret) {
            super.onVBoxResult(baseRet, ret);
            // Any device reply ends the pending VIP like, so the next tap and the next state sync
            // are accepted again.
            likeInProgress = false;
        }
    };

    @Override
    protected void initContent() {
        // Page 1 is the cover, so the screen opens on the artwork rather than the list.
        viewPager.setCurrentItem(1);
        likeButton.setImageResource(getUnlikedIcon());
    }

    /** Used when the fragment is re-created from saved state: it makes its own three pages. */
    public PlayMusicFragment() {
        this(new PlaySongImageFragment(), new PlaySongLyricFragment(), new PlaySongListFragment());
    }

    /**
     * The pager pages are list (index 0), cover (1) and lyric (2). openSongList, initContent and
     * onPlayPageSelected all rely on this order. The detail listener is registered here and removed in
     * onDestroy, so it lives as long as the fragment.
     */
    public PlayMusicFragment(PlaySongImageFragment songImageFragment,
                             PlaySongLyricFragment songLyricFragment, PlaySongListFragment songListFragment) {
        this.songImageFragment = songImageFragment;
        this.songLyricFragment = songLyricFragment;
        this.songListFragment = songListFragment;
        songListFragment.setListener(songListListener);
        this.songImageFragment.setFlag(true);

        pagerFragments = new ArrayList<>(3);
        pagerFragments.add(songListFragment);
        pagerFragments.add(songImageFragment);
        pagerFragments.add(songLyricFragment);

        songImageFragment.setUrlListener(coverListener);
        this.songLyricFragment.setLyricListener(songImageFragment);

        setLikeListener(songListFragment);
        CloudCmdManager.getInstance().addListener(songDetailListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here because the constructor added it. Without this the manager would keep
        // calling into a destroyed fragment.
        CloudCmdManager.getInstance().removeListener(songDetailListener);
    }

    /**
     * Latest song reported by the device, also read by the detail listener when it picks the lyric
     * source.
     */
    private SongEntity currentSongEntity;
    @Override
    public void onStateUpdated(VboxState vboxState) {
        // State updates that arrive before both child views exist are skipped completely, so no
        // button or text is touched.
        if (songImageFragment.isViewReady() && songListFragment.isViewCreated()) {
            currentSongEntity=vboxState.getSongEntity();
            songListType=vboxState.getSongListType();
                if (currentSongEntity != null) {
                    String ownerSongList = currentSongEntity.ownerSongList;
                    // A restype 1 song under the Migu VIP flag hides the like button unless a
                    // Bluetooth headset is selected. In that case the button keeps its current
                    // visibility.
                    if (1 == currentSongEntity.restype && StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())) {
                        if(!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                            hideLikeButton();
                        }
                    }  else if (songListType == 1 || songListType == 3
                            || songListType == 4 || songListType == 5
                            || songListType == 14 || songListType == 6 || songListType == 11
                            || songListType == 12) {
                        // Example: list type 6 with restype 2 and ownerSongList "current_list"
                        // hides the like button. The same song with another non-blank owner list
                        // shows it.
                        if (1 == currentSongEntity.restype || (2 == currentSongEntity.restype && StringUtil.isNotBlank(ownerSongList) && !"current_list".equals(ownerSongList))
                                || 3 == currentSongEntity.restype|| 4 ==currentSongEntity.restype) {
                            showLikeButton();
                        } else {
                            hideLikeButton();
                        }
                    } else {
                        hideLikeButton();
                    }
                }

                // The mode button depends only on the list type, so it is set even when the song
                // entity is null.
                if (songListType == 2 || songListType == 5 || songListType == 14
                        || songListType == 3 || songListType == 4 || songListType == 7 || songListType == 8) {
                    showModeButton();
                } else {
                    hideModeButton();
                }
                if (currentSongEntity != null) {
                    // Menu rules mirror the like rules, but only list types 1, 6, 11 and 12 with
                    // restype 1 show the menu.
                    if (1 == currentSongEntity.restype && StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())) {
                        if(!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                            hideMenuButton();
                            hideLikeButton();
                        }
                    } else if (songListType == 1 || songListType == 6 || songListType == 11
                            || songListType == 12) {
                        if (1 == currentSongEntity.restype) {
                            showMenuButton();
                        } else {
                            hideMenuButton();
                        }
                    } else {
                        hideMenuButton();
                    }
                }
                // Restype 1 uses hideShareButton and every other restype uses hideShare. A null
                // song leaves sharing unchanged.
                if (currentSongEntity != null) {
                    if (1 == currentSongEntity.restype) {
                        hideShareButton();
                    } else {
                        hideShare();
                    }
                }

                // These update calls run for every accepted state, whether or not
                // currentSongEntity is null.
                applySong(currentSongEntity);
                updateProgress(vboxState);
                applyPlayMode(vboxState);
                onSongBound(currentSongEntity);
                changeSong(currentSongEntity);
                updateSongName(vboxState);
                dispatchSong(currentSongEntity);
                updatePlayState(vboxState);
                updateSingerName(currentSongEntity);
                updateOfflineState(currentSongEntity);

            try {

                // Detail info (picture and lyrics) is fetched only for restype 1 songs, with a VIP
                // flag set, on a device that is not low version.
                if ((StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())||StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag())
                        ||(StringUtil.equalsIgnoreCase("1",  ApplicationPrefsManager.getInstance().getMiguBaseVipFlag()) && currentSong.isoffline!=0 ) )
                        && 1 == currentSongEntity.restype
                        && QueryVboxDeviceInfoMgr.getInstance().isLowVersion() == false
               ) {
                    LogUtil.d("xiaowei", "mSongIdFragment = " + loadedSongId + " , songEntity.songId = " + currentSongEntity.songId);
                    // Skips the request when detail for this song has already been received.
                    if(!StringUtil.equalsIgnoreCase(loadedSongId ,currentSongEntity.songId) ){
                        CloudCmdManager.getInstance().getSongDetailInfo();
                    }
                }

                // If currentSongEntity is null, the first dereference of it throws, and the catch
                // skips the like sync and device checks below.
                pendingSongId = currentSongEntity.mTencentId;
                // The device's favourite flag is applied only when it differs and no VIP like is
                // pending. Otherwise the optimistic value set in toggleLike would be reverted
                // before the device replies.
                if (StringUtil.isNotBlank(pendingSongId) && !likeInProgress) {
                    if (txFavorite != currentSongEntity.mTxFavorite) {
                        txFavorite = currentSongEntity.mTxFavorite;
                        handler.sendMessage(handler.obtainMessage(150522, Boolean.valueOf(txFavorite)));
                    }
                }
                //没连接小维隐藏我喜欢的按钮
                if(!QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()&&!BlueConnectController.getInstance().mIsSelectBlueHeadset){
                    hideLikeButton();
                }
                // Certain device types hide the like button when the number taken from the stored
                // version string is below 331000. A parse failure lands in the catch below.
                if((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()||QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()||QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()||QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman())&&(Integer.parseInt(Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()))< 331000)){
                    hideLikeButton();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void changeSong(SongEntity songEntity) {//歌曲切换时需要切换歌词
        // Called on every accepted state update, not only when the song id changes.
        getLyricFragment().loadLyricForSong(songEntity);

    }

    private void updateOfflineState(SongEntity songEntity) {
        if(songEntity != null) {
            // The Migu icon shows only for an offline restype 1 song. A null song leaves the icon
            // unchanged.
            if(songEntity.isoffline != 0 && 1 == songEntity.restype) {
                getCoverFragment().updateMiguIcon(true);
            } else {
                getCoverFragment().updateMiguIcon(false);
            }
        }
    }

    @Override
    protected void toggleLike() {
        // Without VIP and without a selected Bluetooth headset, the tap only shows a toast.
        if(!QueryVboxDeviceInfoMgr.getInstance().isVip() && !BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            ToastUtil.toast(getString(R.string.not_vip_tip));
            return;
        }

        // The VIP path needs a Tencent id. With a blank id it falls through to the headset path if
        // a headset is selected, and otherwise does nothing.
        if (QueryVboxDeviceInfoMgr.getInstance().isVip() && StringUtil.isNotBlank(pendingSongId)) {
            if(likeInProgress) {
                return;
            }
            // The icon and txFavorite flip before the device answers. likeInProgress stays set
            // until onVBoxResult clears it.
            likeInProgress = true;
            if (txFavorite) {
                txFavorite = false;
                CloudCmdManager.getInstance().sendXwCancelCollection();
                likeButton.setImageResource(R.drawable.player_unlike_click);
            } else {
                txFavorite = true;
                CloudCmdManager.getInstance().sendXwCollection();
                likeButton.setImageResource(R.drawable.player_like_click);
            }
        }else if(BlueConnectController.getInstance().mIsSelectBlueHeadset && StringUtil.isNotEmpty(songId)) {
            // Drops a post that has not yet run, so rapid taps send a single request carrying the
            // final likeChecked value.
            handler.removeCallbacks(likeToggleTask);
            if(likeChecked) {
                likeChecked = false;
                likeButton.setImageResource(R.drawable.player_unlike_click);
            } else {
                likeChecked = true;
                likeButton.setImageResource(R.drawable.player_like_click);
            }

            handler.post(likeToggleTask);
        }
    }

    private void sendLikeOperation(final String optype) {

        // Captured so the reply can be matched against the song that was current when the request
        // was sent.
        final String requestSongId = songId;
        reqManager.operuserplaylistres(optype, "like", requestSongId, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                // The reply is discarded if the user moved to another song, leaving that song's
                // like state untouched.
                if(!songId.equalsIgnoreCase(requestSongId)) {
                    return;
                }

                // On success, likeChecked and the icon are set from optype, not from the current
                // flag, and the collection is reported to StatsReporter.
                if (response != null && response.isSuccess()) {
                    if(optype.equalsIgnoreCase("1")) {
                        likeChecked = true;
                        likeButton.setImageResource(R.drawable.player_like_click);
                    } else {
                        likeChecked = false;
                        likeButton.setImageResource(R.drawable.player_unlike_click);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("resourceName", songName);
                    map.put("resourceNo", songId);
                    map.put("resourceType", "2");
                    map.put("optype", optype);
                    StatsReporter.getInstance().reportCollectionResource(map, getActivity());

                } else {
                    // When the response is null or not successful, the state goes back to what it
                    // was before the tap. Example: a failed like ("1") restores the unliked state.
                    if(optype.equalsIgnoreCase("1")) {
                        likeChecked = false;
                        likeButton.setImageResource(R.drawable.player_unlike_click);
                    } else {
                        likeChecked = true;
                        likeButton.setImageResource(R.drawable.player_like_click);
                    }

                    ToastUtil.toast(getString(R.string.add_tolike_failed));
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> responseEntity) {
                // Only shows the server's description; likeChecked and the icon keep the tapped
                // value.
                ToastUtil.toast(responseEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // getString needs an attached fragment, so a detached fragment shows no toast.
                if(isAdded()) {
                    ToastUtil.toast(getString(R.string.net_error));
                }
            }
        });
    }

    @Override
    protected void openSongList() {
        // Index 0 is the list page in the order set by the constructor.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected List<Fragment> createFragments() {
        // Returns the same list on every call, so the pager always holds these three instances.
        return pagerFragments;
    }

    @Override
    protected void onPlayPageSelected(int index) {
        switch (index) {
            case 0:
                // Opening the list page reloads the playlist each time. unusedCounter records the
                // selected page index.
                songListFragment.requestPlaylist();
                unusedCounter = 0;
                selectFirstIndex();
                break;
            case 1:
                unusedCounter = 1;
                selectSecondIndex();
                break;
            case 2:
                unusedCounter = 2;
                selectThirdIndex();
                break;
        }
    }

    @Override
    protected PlaySongImageFragment getCoverFragment() {
        return songImageFragment;
    }

    @Override
    protected PlaySongListFragment getSongListFragment() {
        return songListFragment;
    }

    protected PlaySongLyricFragment getLyricFragment() {
        return songLyricFragment;
    }

    @Override
    public void refresh() {
        // Only songs without a Tencent id query the server. Songs with one get their like state
        // from the device in onStateUpdated.
        if(!StringUtil.isNotBlank(pendingSongId)) {
            final String requestSongId = songId;
            reqManager.queryIsCollected(songId, "like", "1", new ReqManager.ReqListener<QueryIsCollectedResult>() {
                @Override
                public void onResult(ResponseEntity<QueryIsCollectedResult> response) {
                    // Failed replies and replies for a song that is no longer current leave
                    // likeChecked as it was.
                    if(response == null || !response.isSuccess() || !songId.equalsIgnoreCase(requestSongId)) {
                        return;
                    }

                    // isCollected "1" means liked. Any other value means unliked. The result is
                    // sent to the handler as message 150520.
                    if(response.Result.isCollected.equalsIgnoreCase("1")) {
                        likeChecked = true;
                    } else {
                        likeChecked = false;
                    }
                    handler.sendMessage(handler.obtainMessage(150520, Boolean.valueOf(likeChecked)));
                }

                @Override
                public void onFail(ResponseEntity<QueryIsCollectedResult> responseEntity) {
                    // A failure response resets the like to unliked.
                    likeChecked = false;
                    handler.sendMessage(handler.obtainMessage(150520, Boolean.valueOf(likeChecked)));
                }

                // Network errors leave the like state and icon unchanged.
                @Override
                public void onError(VolleyError volleyError) {
                }
            });
        }
    }

    @Override
    protected void onTick(int offset, boolean hasRule, boolean force) {
        // Forwards the playback offset so the lyric page can follow the current position.
        songLyricFragment.updateOffset(offset, hasRule, force);
    }

    @Override
    public void togglePlayback() {
        //没有连线手机蓝牙的时候
        if (!BlueConnectController.getInstance().mIsSelectBlueHeadset || !BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            // Only when no headset is both selected and linked must the speaker be connected and
            // awake, checked in that order.
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                // 小微没有连接上时无法播放，暂停播放。
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            }
            if (CloudCmdManager.getInstance().mVboxIsSleep) {//在设备连接上后，才判断是否为睡眠状态
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            }
        }
        // Blocks updatePlayState for three seconds, so device reports sent before the command
        // takes effect cannot flip the button back.
        playPauseAllowed = false;
        handler.removeCallbacks(playPauseResetTask);
        // Removing any earlier reset first means each tap restarts the full three-second window.
        handler.postDelayed(playPauseResetTask, 3 * 1000);

        // The current playing flag decides the direction. Pausing stops the progress task; playing
        // restarts the ticker and posts message 39 after three seconds.
        if (playing) {
            setPlaying(false);
            CloudCmdManager.getInstance().sendPauseCmd();//小微暂停为这个
            SongPicMgr.getInstance().songIsPlaying(false);

            handler.removeCallbacks(progressTask);
            playPauseButton.setImageResource(R.drawable.player_play_normal);
            songImageFragment.stopRotation();
        } else {
            setPlaying(true);
            CloudCmdManager.getInstance().sendPlayCmd();
            SongPicMgr.getInstance().songIsPlaying(true);

            handler.sendMessageDelayed(handler.obtainMessage(39), 3 * 1000);
            startProgressTicker();
            playPauseButton.setImageResource(R.drawable.player_pause_normal);
            songImageFragment.startRotation();
        }
    }

    @Override
    protected void updatePlayState(VboxState vboxState) {
        // 操作优化，连接蓝牙，将不再执行以下逻辑
        if ((!(BlueConnectController.getInstance().mIsLinkBlueHeadset
                && BlueConnectController.getInstance().mIsSelectBlueHeadset)
                || ExoCachePlayerController.getInstance().mIsPlaying)
                && playPauseAllowed) {
            // Ignored while a headset is linked and selected, unless the local player is playing,
            // and ignored during the three seconds after a tap.
            if (vboxState.getPlaystate() == 3) {//如果音箱状态为正在播放
                startProgressTicker();
                setPlaying(true);
                playPauseButton.setImageResource(R.drawable.player_pause_click);
                songImageFragment.startRotation();
            } else {
                // When not playing, the time label and seek bar freeze at the last known progress
                // and the ticker stops.
                currentTimeView.setText(Util.secToTime((int)progressSeconds));
                seekBar.setProgress((int)progressSeconds);
                handler.removeCallbacks(progressTask);
                setPlaying(false);
                playPauseButton.setImageResource(R.drawable.player_play_click);
                songImageFragment.stopRotation();
            }
        }
    }

    @Override
    protected void onSongBound(SongEntity songEntity) {

    }

    @Override
    protected int getUnlikedIcon() {
        return R.drawable.player_unlike_click;
    }

    public void setSongPic(String picUrl) {
        songImageFragment.setImageUrl(picUrl);
    }

    @Override
    public void onProgressUpdated(float currentTime, float totalTime) {
        // Delegates to the shared progress display in the base class.
        setProgressAndDuration(currentTime, totalTime);
    }

    @Override
    public void playLocal() {
        // Local counterpart of the play branch of togglePlayback, without the connection checks or
        // the three-second lockout.
        setPlaying(true);
        LogUtil.e("===========", "====================playMusicFragment====================play");
        ExoCachePlayerController.getInstance().play();
        SongPicMgr.getInstance().songIsPlaying(true);

        handler.sendMessageDelayed(handler.obtainMessage(39), 3 * 1000);
        startProgressTicker();
        playPauseButton.setImageResource(R.drawable.player_pause_normal);
        songImageFragment.startRotation();

    }

    @Override
    public void pauseLocal() {
        // Local counterpart of the pause branch of togglePlayback, with the same icon and rotation
        // changes.
        setPlaying(false);
        LogUtil.e("===========", "====================PlayMusicFragment====================pause");
        ExoCachePlayerController.getInstance().pause();
        SongPicMgr.getInstance().songIsPlaying(false);
        handler.removeCallbacks(progressTask);
        playPauseButton.setImageResource(R.drawable.player_play_normal);
        songImageFragment.stopRotation();

    }

    @Override
    public void onPlayingChanged(boolean liked) {
        // Despite the method name, the argument is the like state. It sets likeChecked and the
        // matching icon without sending any request.
        likeChecked = liked;
        if(likeChecked) {
            likeButton.setImageResource(R.drawable.player_like_click);
        } else {
            likeButton.setImageResource(R.drawable.player_unlike_click);
        }
    }
}

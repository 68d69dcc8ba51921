/*
 * Plays song lists on a Bluetooth headset through a bound background PlayerService, and keeps the
 * shared, mostly static playback state. sendMessage or switchPlayList drops offline songs and
 * rebuilds mRemoteList and mMusicPlayList, then posts REFREASH_STATE to mHandler. The handler runs
 * refreshVboxstate, which turns the requested mSongIndex into a bounded mSongIndexCurr according
 * to the play mode, builds vboxState, may announce the song by TTS, and then calls exoPlay to load
 * its URI. Player events feed back into the same loop: a stop advances the index and posts another
 * refresh, and an error schedules a reload that resumes at the failing position. getInstance must
 * run first, because it starts and binds the service, and until binding completes the play, pause
 * and stop calls do nothing.
 */
package com.iflytek.vbox.embedded.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.iflytek.audioplayer.PlayerEvents;
import com.iflytek.audioplayer.PlayerImpl;
import com.iflytek.audioplayer.TonePlayer;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.SongPicMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.AbsPlayFragment;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ExoCachePlayer管理类
 */
public class ExoCachePlayerController {
    public static final String TAG = "ExoCachePlayerController";

    /**
     * Created lazily by getInstance and never cleared, so every caller shares one controller and
     * one copy of the static state.
     */
    private static ExoCachePlayerController mPlayerController = null;

    /**
     * Set asynchronously in onServiceConnected after bindService, and null until then; pause, play
     * and stop check it, but exoPlay, rePlay and ErrorToPlay use it directly.
     */
    private PlayerService mPlayerService;
    /**
     * mPlayer and mDiPlayer hold the tone players started by playLocalRes and playDiRes; each is
     * non-null only while its tone plays, which stops a second call from overlapping it.
     */
    private PlayerImpl mPlayer;
    private PlayerImpl mDiPlayer;

    /**
     * Stored only through setPlayFragment; every call on it goes through mHandler.post and is
     * skipped while it is null.
     */
    private AbsPlayFragment mPlayFragment;

    /**
     * Playable (not offline) songs of the current list, in list order; its size bounds every index
     * that refreshVboxstate computes.
     */
    public static List<RemoteSong> mRemoteList = new ArrayList<RemoteSong>();
    /**
     * sendMessage installs this list as mMusicPlayList.musicItem, so clearing one clears both; it
     * holds one MusicItem per mRemoteList entry in the same order, which lets exoPlay index it
     * with mSongIndexCurr.
     */
    public static List<MusicItem> mMusicItem = new ArrayList<MusicItem>();
    /**
     * Callers change mSongIndex and post REFREASH_STATE; refreshVboxstate acts only when it
     * differs from mSongIndexCurr, then sets both to the clamped index it loads, so setting
     * mSongIndexCurr to -1 forces a reload.
     */
    public static int mSongIndex = -1;   //指示当前播放歌曲列表中的第几首
    public static int mSongIndexCurr = -1;   //记录当前播放的歌曲id列表的第几首
    /**
     * Modes as refreshVboxstate treats them: 2 replays the song (callers add one because the
     * refresh subtracts one), 4 wraps past either end of the list, 5 draws a random index on
     * automatic advances, and any other value clamps to the first or last song.
     */
    public int mCurrPlaymode = 4;

    /**
     * Rebuilt by refreshVboxstate for each loaded song, with progress and duration then filled in
     * by onPlayUpdate; Seek, the error retry, the recent lists and the favorites read it, and
     * stopAndClearData sets it to null.
     */
    public static VboxState vboxState;   //当前播放状态
    public static MusicPlaylist mMusicPlayList = new MusicPlaylist();   //当前播放列表
    public static int mType;  //0-我的音乐;1-电台;2-有声读物
    public boolean mIsPlaying = false;  //歌曲是否正在播放
    /**
     * Consumed and reset by notifyBlueHeadsetPlay, which resumes playback when this is set and
     * mCmdPlay is not.
     */
    public boolean mIsToPlay = false; //是否待恢复播放
    /**
     * Set by onStop when a track ends and cleared again by onPlay.
     */
    public boolean mIsStop = false;   //当前歌曲是否已播放结束
    public boolean mIsFirst = false;

    /**
     * Checked before mIsToPlay in notifyBlueHeadsetPlay and cleared there after play() runs.
     */
    public boolean mCmdPlay = false;   //是否由播放命令触发播放
    /**
     * Set by sendMessage and selectSongItem; refreshVboxstate reads it and clears it each time it
     * loads a song.
     */
    private boolean mIsUserSwitchSong = false;   //是否用户手动切换歌曲，随机模式下手动切换时不再随机选歌

    /**
     * The three recent lists are reloaded from preferences on every getInstance call, are capped
     * at 100 entries each, and are saved as JSON after each addition.
     */
    public static List<Playlistres> mPlayListsMusic = null;   // 我的音乐最近播放
    public static List<Playlistres> mPlayListsRadio = null;        // 电台最近播放
    public static List<Playlistres> mPlayListsBroadcast = null;        // 有声读物最近播放

    /**
     * onError stores this only while it is zero, onPlay seeks to it, and each REFREASH_STATE
     * resets it to zero.
     */
    public float mPlayErrorProgress = 0;   //歌曲出错的位置
    /**
     * The two headset sources make refreshVboxstate announce the song by TTS and make
     * isCanNextSong refuse to switch on a one-song list; source_app_keystroke also shows a toast
     * in sendMessage, and onStop sets source_app_auto.
     */
    public static final String source_app_auto = "source_app_auto";
    public static final String source_app_keystroke = "source_app_keystroke";
    public static final String source_blue_voice = "source_blue_voice";
    public static final String source_blue_keystroke = "source_blue_keystroke";
    /**
     * Starts as source_app_auto, so a song loaded before any switch is not announced.
     */
    private String mLastSwitchSongSource = source_app_auto;

    protected static final int ERROR_TO_PLAY = 199;

    protected static final int REFREASH_STATE = 39;
    /**
     * This Handler gets no Looper argument, so it binds to the Looper of the thread that first
     * calls getInstance, and that thread must have one; refreshes, error retries and fragment
     * callbacks all run there one at a time.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case REFREASH_STATE:
                    // With nothing playable, the whole state is stopped and cleared instead of
                    // refreshed; this is how an all-offline sendMessage finally empties the old
                    // playlist.
                    if (mRemoteList == null || mRemoteList.isEmpty()) {
                        stopAndClearData();
                        break;
                    }
                    // Clearing here makes an error retry's seek apply once: onPlay calls Seek,
                    // Seek posts this message, and this line zeroes the saved position.
                    mPlayErrorProgress = 0;
                    if (vboxState != null) {
                        vboxState.setPlaymode(mCurrPlaymode);
                        // Whatever this headset branch sets, the mIsPlaying check below decides
                        // the final playstate: 3 while playing, 2 otherwise.
                        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && !BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                            if (vboxState.getPlaystate() == 3) {
                                vboxState.setPlaystate(2);
                            }
                        }
                        if (mIsPlaying) {
                            vboxState.setPlaystate(3);
                        } else {
                            vboxState.setPlaystate(2);
                        }
                    }
                    // The refresh runs before the notifications, so the cloud receives the state
                    // and playlist of any song it has just loaded.
                    refreshVboxstate();
                    CloudCmdManager.getInstance().notifyVboxState(vboxState);
                    CloudCmdManager.getInstance().notifyNowPlaylist(mMusicPlayList);
                    break;

                case ERROR_TO_PLAY:
                    ErrorToPlay();
                    break;
            }
            return false;
        }
    });

    /**
     * 设置页面监听
     *
     * @param fragment
     */
    public void setPlayFragment(AbsPlayFragment fragment) {
        // Outside the selected-and-linked headset condition the call is ignored and the earlier
        // fragment stays in place.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            this.mPlayFragment = fragment;
        }
    }

    /**
     * 当前歌曲是否可点击暂停
     */
    public boolean isCanPauseToPlay() {
        // True only while the service's player exists and reports state 1, 2 or 3, and false while
        // the service is not yet bound.
        if (mPlayerService != null
                && mPlayerService.mExoCachePlayer != null
                && (mPlayerService.mExoCachePlayer.getPlayState() == 2 || mPlayerService.mExoCachePlayer.getPlayState() == 3 || mPlayerService.mExoCachePlayer.getPlayState() == 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the bound service; a disconnect leaves the last reference in place.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) service;
            mPlayerService = binder.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * 开启歌曲播放服务
     */
    private void startPlayerService() {
        // The service is both started, so it can outlive the binding, and bound; the binding
        // arrives asynchronously, so each call made before it arrives issues another start and
        // bind.
        if (mPlayerService == null) {
            Intent logicIntent = new Intent(ChatApplication.globalContext(), PlayerService.class);
            ChatApplication.globalContext().startService(logicIntent);
            ChatApplication.globalContext().bindService(new Intent(ChatApplication.globalContext(), PlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    //蓝牙连接监听
    private static BlueConnectController.RecordStateListener mBlueConnectListener = new BlueConnectController.RecordStateListener() {
        @Override
        public void onHeadsetConnected() {

        }

        // Losing the headset pauses the player and the fragment; this listener is registered once,
        // when the singleton is created.
        @Override
        public void onHeadsetDisconnected() {
            LogUtil.e("===========", "====================ExoCacheController====================NotifyBlueHeadsetPause");
            getInstance().notifyBlueHeadsetPause();
        }

        @Override
        public void onInitSuccess() {

        }

        @Override
        public void onInitFailed() {

        }
    };

    /**
     * Synchronized, so only one instance and one listener registration are made; each call also
     * tries to start the service and replaces the three recent lists with fresh copies parsed from
     * preferences, using an empty list when parsing gives null.
     */
    public static synchronized ExoCachePlayerController getInstance() {
        if (mPlayerController == null) {
            mPlayerController = new ExoCachePlayerController();
            BlueConnectController.getInstance().addBlueListener(mBlueConnectListener);
        }
        mPlayerController.startPlayerService();
        mPlayListsMusic = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyMusic(), new TypeToken<List<Playlistres>>() {
        });
        mPlayListsRadio = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyRadio(), new TypeToken<List<Playlistres>>() {
        });
        mPlayListsBroadcast = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetRecentyBroadcast(), new TypeToken<List<Playlistres>>() {
        });
        if (mPlayListsMusic == null) {
            mPlayListsMusic = new ArrayList<Playlistres>();
        }
        if (mPlayListsRadio == null) {
            mPlayListsRadio = new ArrayList<Playlistres>();
        }
        if (mPlayListsBroadcast == null) {
            mPlayListsBroadcast = new ArrayList<Playlistres>();
        }
        return mPlayerController;
    }

    /**
     * Without a bound service nothing happens, and mIsPlaying keeps its old value.
     */
    public void pause() {
        if (mPlayerService != null) {
            //播放器暂停
            PlayerService.pause();
            SongPicMgr.getInstance().songIsPlaying(false);
            LogUtil.d("ExoCachePlayer", "pause");
            mIsPlaying = false;
        }
    }

    public void play() {
        // The heartbeat is sent every time, but playback needs both a bound service and a linked
        // headset, and A2DP is started before the player.
        BluetoothLeController.getInstance().sendHeartbeat();
        if (mPlayerService != null && BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            Log.d("MusicIntentReceiver", "play startA2DP");
            Log.d("lucheng", "startA2DP 3");
            BlueConnectController.getInstance().startA2DP();
            //播放器播放
            PlayerService.play();
            SongPicMgr.getInstance().songIsPlaying(true);
            LogUtil.d("ExoCachePlayer", "play");
            mIsPlaying = true;
        }
    }

    /**
     * The player is released after stopping, so the next song needs a new player from exoPlay or
     * one of the reload paths.
     */
    public void stop() {
        if (mPlayerService != null) {
            //播放器停止
            PlayerService.stop();
            LogUtil.d("ExoCachePlayer", "stop");
            mIsPlaying = false;
            //播放器释放
            PlayerService.release();
        }
    }

    /**
     * Empties both lists, drops the state, cancels any pending error retry and resets the song
     * picture; mMusicPlayList.songlistEntity is kept.
     */
    public void stopAndClearData() {
        if (mMusicPlayList != null && mMusicPlayList.musicItem != null) {
            mMusicPlayList.musicItem.clear();
        }
        if (mRemoteList != null) {
            mRemoteList.clear();
        }
        vboxState = null;
        mHandler.removeMessages(ERROR_TO_PLAY);
        notifyBlueHeadsetPause();
        stop();
        SongPicMgr.getInstance().setSongPic("");
        SongPicMgr.getInstance().mCurrSongPicUrl = "";
        SongPicMgr.getInstance().mCurrSongId = "";
        SongPicMgr.getInstance().songIsPlaying(false);
        SongPicMgr.getInstance().mIsPlaying = false;
    }

    /**
     * 播放歌曲
     */
    public void refreshVboxstate() {
        // While the headset is unlinked nothing changes, and the pending index is still there for
        // a later refresh to pick up.
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            LogUtil.e("ExoCachePlayer", "【 refreshVboxstate 】 mSongIndex = " + mSongIndex + " , mSongIndexCurr = " + mSongIndexCurr);
            // Equal indices mean nothing new was requested, which is why several callers set
            // mSongIndexCurr to -1 to force a reload.
            if (mSongIndex != mSongIndexCurr) {
                // In mode 2 callers have added one (sendMessage, selectSongItem, onStop) or two
                // (nextSong), so this decrement lands on the same or the next song; for example,
                // with song 3 loaded, onStop makes 4, which drops back to 3 and replays it. Mode 5
                // randomises only automatic advances, in [0, size).
                if (mCurrPlaymode == 2) {
                    //单曲循环
                    mSongIndex--;
                } else if (mCurrPlaymode == 5 && !mIsUserSwitchSong) {
                    //不是用户手动切换
                    mSongIndex = new Random().nextInt(mRemoteList.size());
                }
                // Cleared here so that the next automatic advance in mode 5 is random again.
                mIsUserSwitchSong = false;
                mSongIndexCurr = mSongIndex;
                // Example with 3 songs: mode 4 maps -1 to 2 and 3 to 0, and other modes map -1 to
                // 0 and 3 to 2.
                if (mCurrPlaymode == 4) {
                    //越界时回绕到列表另一端
                    mSongIndexCurr = mSongIndexCurr < 0 ? mRemoteList.size() - 1 : mSongIndexCurr;
                } else {
                    mSongIndexCurr = mSongIndexCurr < 0 ? 0 : mSongIndexCurr;
                }
                LogUtil.e("ExoCachePlayer", "mRemoteList.size = " + mRemoteList.size());
                if (mCurrPlaymode == 4) {
                    //越界时回绕到列表另一端
                    mSongIndexCurr = mSongIndexCurr < mRemoteList.size() ? mSongIndexCurr : 0;
                } else {
                    mSongIndexCurr = mSongIndexCurr < mRemoteList.size() ? mSongIndexCurr : mRemoteList.size() - 1;
                }
                // mSongIndex takes the clamped value, so later steps of +1 or -1 start from the
                // song actually loaded.
                mSongIndex = mSongIndexCurr;
                //更新当前歌曲状态信息
                if (mRemoteList != null && mRemoteList.size() > 0 && mSongIndexCurr < mRemoteList.size()) {
                    // Replaces the previous state with one for the chosen song, marked playstate 3
                    // and carrying the list's columntype.
                    vboxState = new VboxState(mRemoteList.get(mSongIndexCurr), mMusicPlayList.songlistEntity.columntype, 3, mCurrPlaymode, 8, 0.07f, 186f);
                }

                //播放当前索引的歌曲
                if (vboxState != null && vboxState.getSongEntity() != null) {
                    //当前歌曲可播放
                    if (source_blue_keystroke.equals(mLastSwitchSongSource) || source_blue_voice.equals(mLastSwitchSongSource)) {
                        //手动切歌前使用TTS播放歌曲
                        SongEntity songEntity = vboxState.getSongEntity();

                        // Only for headset voice or keystroke switches: an FM entry is announced
                        // by its name only, other songs by singer and name. Playback starts only
                        // in the completion runnable, and a cancelled announcement just logs, so
                        // the song is left unloaded.
                        String songName = songEntity.songName;
                        if (StringUtil.isBlank(songName)) {
                            songName = "";
                        }
                        List<String> list = new ArrayList<String>();
                        if (songEntity.restype == AbstractPlayList.RES_TYPE.RES_FM) {
                            list.add(songName);
                        } else {
                            list.add(genTtsSongInfo(songEntity));
                        }
                        // The saved list is what rePlay speaks again later.
                        ApplicationPrefsManager.getInstance().saveBroadcastTtsinfo(JsonUtil.toJson(list));
                        // The player is paused for the announcement, so the old song does not play
                        // over the speech.
                        notifyBlueHeadsetPause();
                        VoiceController.getInstance().startTaskList(list, new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("ExoCachePlayer", "refreshVboxstate cancel runner");
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("ExoCachePlayer", "refreshVboxstate complete runner");
                                exoPlay();
                            }
                        }, VoiceController.VoiceType.SONG_NAME);
                    } else {
                        exoPlay();
                    }
                }
            }
        }
    }


    /**
     * The bounds check uses musicItem, which sendMessage fills in step with mRemoteList. A recent
     * entry is recorded for mType 0, 1 or 2, then a new player is built for the state's URI with
     * auto start and mVoiceTipPlayerEvents as its listener.
     */
    private void exoPlay() {
        LogUtil.e("ExoCachePlayer", "exoPlay = " + mSongIndexCurr);
        if (mSongIndexCurr >= 0 && mSongIndexCurr < mMusicPlayList.musicItem.size()) {
            MusicItem temp = mMusicPlayList.musicItem.get(mSongIndexCurr);
            if (mType == 0) {
                recentyMusic(temp);
            } else if (mType == 1) {
                recentyRadio(temp);
            } else if (mType == 2) {
                recentyBoardcast(temp);
            }

            //更新播放器播放地址
            mPlayerService.newExoCachePlayer(ChatApplication.globalContext(), null, vboxState.getSongEntity().uri);
            // The URL is saved so that rePlay and ErrorToPlay do not depend on this call.
            LogUtil.e("==============", "==============url===" + vboxState.getSongEntity().uri);
            //保存当前播放的url
            ApplicationPrefsManager.getInstance().saveMusicUrl(vboxState.getSongEntity().uri);
            //开启播放
            mPlayerService.enableAutoStartPlay(true);

            //设置监听
            mPlayerService.setPlayEventListener(mVoiceTipPlayerEvents);
            // Ends any announcement still running before audio starts.
            VoiceController.getInstance().stopTask();
            // Without a linked headset the player is prepared but not started.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                //播放器开始
                PlayerService.start();
            }
            // mIsPlaying becomes true even when the start was skipped.
            mIsPlaying = true;
        }
    }

    /**
     * 重播歌曲
     */
    public void rePlay() {
        // Speaks the saved announcement again, then reloads vboxState's URI the same way exoPlay
        // does, but without a bounds check or a recent entry; vboxState and its song must be
        // non-null by then.
        List<String> list = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBroadcastTtsinfo(), List.class);
        VoiceController.getInstance().startTaskList(list, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {

            }

        }, new Runnable() {
            @Override
            public void run() {
                mPlayerService.newExoCachePlayer(ChatApplication.globalContext(), null, vboxState.getSongEntity().uri);
                ApplicationPrefsManager.getInstance().saveMusicUrl(vboxState.getSongEntity().uri);
                mPlayerService.enableAutoStartPlay(true);
                mPlayerService.setPlayEventListener(mVoiceTipPlayerEvents);
                VoiceController.getInstance().stopTask();
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    PlayerService.start();
                }
                mIsPlaying = true;
            }
        }, VoiceController.VoiceType.SONG_NAME);
    }

    /**
     * Posted 5000 ms after onError; it rebuilds the player for the same URI, and onPlay then seeks
     * to the saved error position.
     */
    private void ErrorToPlay() {
        mPlayerService.newExoCachePlayer(ChatApplication.globalContext(), null, vboxState.getSongEntity().uri);
        ApplicationPrefsManager.getInstance().saveMusicUrl(vboxState.getSongEntity().uri);
        mPlayerService.enableAutoStartPlay(true);
        mPlayerService.setPlayEventListener(mVoiceTipPlayerEvents);
        VoiceController.getInstance().stopTask();
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            PlayerService.start();
        }
        mIsPlaying = true;
    }

    public void sendMessage(List<RemoteSong> list, int curIndex, int type) {
        // The app keystroke source gives a toast and no TTS announcement.
        sendMessage(list, curIndex, type, source_app_keystroke);
    }

    /**
     * 接受播放消息
     *
     * @param list     要播放的歌曲列表
     * @param curIndex 要播放的歌曲id所在列表的索引
     * @param type     歌单类型
     */
    public void sendMessage(List<RemoteSong> list, int curIndex, int type, String src) {
        Log.d("MusicIntentReceiver", "sendMessage startA2DP 1");
        Log.d("lucheng", "startA2DP 4");
        mLastSwitchSongSource = src;
        mIsUserSwitchSong = true;
        BlueConnectController.getInstance().startA2DP();
        VoiceController.getInstance().stopTask();
        mRemoteList.clear();
        // Offline songs are dropped, and curIndex moves back by those before it, to the chosen
        // song's place in the filtered list. An all-offline list only shows a toast and keeps the
        // previous state, apart from the clear.
        int offlineBefore = 0;
        // Example: for [A, B offline, C, D] with curIndex 2, at B 1 + 0 < 2 counts it, leaving [A,
        // C, D] with curIndex 1, which is C. With curIndex 1 (B itself), 1 < 1 fails, the index
        // stays 1, and the next online song, C, plays.
        for (RemoteSong remoteSong : list) {
            if (!remoteSong.isOffline()) {
                mRemoteList.add(remoteSong);
            } else if (mRemoteList.size() + offlineBefore < curIndex) {
                offlineBefore++;
            }
        }
        if (mRemoteList.size() == 0) {
            ToastUtil.toast(ChatApplication.globalContext().getString(R.string.blueheadset_out_of_stock));
        } else {
            //非tts触发播放
            if (source_app_keystroke.equals(src)) {
                ToastUtil.toast(ChatApplication.globalContext().getString(R.string.blueheadset_will_play));
            }
            curIndex -= offlineBefore;
            // In mode 2 one is added because refreshVboxstate subtracts one.
            mSongIndex = mCurrPlaymode == 2 ? curIndex + 1 : curIndex;   //单曲循环
            // musicItem now points at mMusicItem and is refilled one-to-one from mRemoteList, so
            // the two lists share indices.
            mMusicPlayList.musicItem = mMusicItem;
            mMusicPlayList.musicItem.clear();
            // type becomes the list's columntype, which each VboxState built for this list
            // carries.
            mMusicPlayList.songlistEntity = new SongListEntity("110", "blueheaset", type);
            for (int i = 0; i < mRemoteList.size(); i++) {
                MusicItem musicItem = new MusicItem(mRemoteList.get(i));
                mMusicPlayList.musicItem.add(musicItem);
            }
            // Removing the pending refresh collapses rapid calls into a single one, 1 s after the
            // last call.
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_STATE), 1000);
            // -1 makes the refresh reload even when the new index equals the one loaded before.
            mSongIndexCurr = -1;
        }
    }

    public void sendMessage(RemotePlayList remotePlayList) {
        sendMessage(remotePlayList, source_app_keystroke);
    }

    /**
     * 接受播放消息
     *
     * @param remotePlayList 要播放的歌曲列表
     */
    public void sendMessage(RemotePlayList remotePlayList, String src) {
        Log.d("MusicIntentReceiver", "sendMessage startA2DP 2");
        Log.d("lucheng", "startA2DP 5");
        mLastSwitchSongSource = src;
        mIsUserSwitchSong = true;
        BlueConnectController.getInstance().startA2DP();
        VoiceController.getInstance().stopTask();
        mRemoteList.clear();
        for (RemoteSong remoteSong : remotePlayList.mSongItemList) {
            if (!remoteSong.isOffline()) {
                mRemoteList.add(remoteSong);
            }
        }
        if (mRemoteList.size() == 0) {
            ToastUtil.toast(ChatApplication.globalContext().getString(R.string.blueheadset_out_of_stock));
        } else {
            //非tts触发播放
            if (source_app_keystroke.equals(src)) {
                ToastUtil.toast(ChatApplication.globalContext().getString(R.string.blueheadset_will_play));
            }
            // Always the first song, with no mode-2 adjustment: in mode 2 the refresh turns 0 into
            // -1 and clamps it back to 0, so the first song still plays.
            mSongIndex = 0;
            mMusicPlayList.musicItem = mMusicItem;
            mMusicPlayList.musicItem.clear();
            // Unlike the list overload, the playlist keeps the entity that came with the remote
            // list.
            mMusicPlayList.songlistEntity = remotePlayList.mSongListEntity;
            for (int i = 0; i < mRemoteList.size(); i++) {
                MusicItem musicItem = new MusicItem(mRemoteList.get(i));
                mMusicPlayList.musicItem.add(musicItem);
            }
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_STATE), 1000);
            mSongIndexCurr = -1;
        }
    }

    public void sendMessage(SongListEntity songListEntity) {
    }

    public void playLocalRes() {
        if (mPlayer == null) {
            // Plays the bundled ring once; the completion runnable releases the player and clears
            // the field, so a later call can play it again.
            mPlayer = TonePlayer.play(ChatApplication.globalContext(), "/android_asset/default_remind_ring.mp3", new Runnable() {
                @Override
                public void run() {
                    mPlayer.release();
                    mPlayer = null;
                    LogUtil.d("MusicIntentReceiver", "播放空百音乐完成后调用runner");
                }
            });
        }
    }

    public void playDiRes() {
        if (mDiPlayer == null) {
            LogUtil.d("MusicIntentReceiver", "播放滴的音效");
            mDiPlayer = TonePlayer.play(ChatApplication.globalContext(), "/android_asset/di.mp3", new Runnable() {
                @Override
                public void run() {
                    mDiPlayer.release();
                    mDiPlayer = null;
                    LogUtil.d("MusicIntentReceiver", "播放滴的音效后调用runner");
                }
            });
        }
    }

    /**
     * 选中了歌曲列表中的第几个歌曲,播放这个歌曲
     *
     * @param songIndex 歌曲索引，从0开始
     */
    public void selectSongItem(int songIndex) {
        // Selections count as app keystrokes, so no announcement follows, and the refresh is
        // posted with no delay.
        mLastSwitchSongSource = source_app_keystroke;
        mIsUserSwitchSong = true;
        if (mCurrPlaymode == 2) {
            // Together with the -1 reset, refreshVboxstate's decrement loads songIndex even when
            // it is the song already loaded.
            mSongIndex = songIndex + 1;  //单曲循环
            mSongIndexCurr = -1;
        } else {
            // mSongIndexCurr is left alone here, so choosing the song that is already loaded
            // changes nothing.
            mSongIndex = songIndex;
        }
        mHandler.removeMessages(REFREASH_STATE);
        mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
    }

    //歌曲播放信息事件
    public PlayerEvents mVoiceTipPlayerEvents = new PlayerEvents() {

        @Override
        public void onStreamOver(String task, boolean b) {
            LogUtil.d("ExoCachePlayer", "onStreamOver = " + task + ", " + b);
        }

        // Only a false flag is handled as the end of a track: the source becomes automatic, so
        // there is no announcement, and the index moves on by one, which mode 2 turns back into a
        // replay and mode 5 into a random pick.
        @Override
        public void onStop(boolean b) {
            LogUtil.d("ExoCachePlayerController", "onStop = " + b);
            if (!b) {
                mLastSwitchSongSource = source_app_auto;
                mIsStop = true;
                mSongIndex = mSongIndex + 1;
                LogUtil.e("ExoCachePlayer", "【 onStop 】 mSongIndex = " + mSongIndex + " , mCurrPlaymode = " + "");
                mHandler.removeMessages(REFREASH_STATE);
                mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
            }
        }

        @Override
        public void onPlayUpdate(float progress, float max) {
            // Progress and duration are stored only while mIsPlaying, and Seek and onError read
            // them from vboxState.
            if (mIsPlaying) {
                if (vboxState != null) {
                    vboxState.setProgress(progress);
                    vboxState.setDuration(max);
                }
                notifyPlayProgress(progress, max);
            }
        }

        @Override
        public void onPlay() {
            mIsStop = false;
            // Resumes where the failed attempt stopped; see REFREASH_STATE for how the saved
            // position is cleared afterwards.
            if (mPlayErrorProgress > 0) {
                Seek(mPlayErrorProgress, true);
            }
            LogUtil.d("ExoCachePlayerController", "onPlay");
        }

        @Override
        public void onMusicInfo(String title, String artist, String album, String coveruri) {
            LogUtil.d("ExoCachePlayerController", "onMusicInfo = " + title + ", " + artist + ", " + album + ", " + coveruri);
        }

        @Override
        public void onResume() {
            LogUtil.d("ExoCachePlayerController", "onResume");
        }

        @Override
        public void onError(int errorCode) {
            LogUtil.d("ExoCachePlayerController", "onError");
            // Keeps the position of the first error across repeated errors until a refresh clears
            // it; stopAndClearData cancels the 5000 ms retry.
            if (mPlayErrorProgress <= 0) {
                mPlayErrorProgress = vboxState.getProgress();
            }
            mHandler.sendEmptyMessageDelayed(ERROR_TO_PLAY, 5000);
        }
    };

    /**
     * 切换到前一首
     */
    public void preSong(String src) {
        // The source is stored even when the switch is refused. Outside mode 2 the index drops by
        // one, which mode 4 wraps from 0 to the last song and other modes clamp at 0;
        // mIsUserSwitchSong is not set, so mode 5 still picks at random.
        mLastSwitchSongSource = src;
        if (isCanNextSong(src)) {
            notifyBlueHeadsetPause();
            stop();
            notifyPlayProgress(0f, 0);
            if (mCurrPlaymode == 2) {
                // refreshVboxstate() steps back one in single loop, so only a reload is forced.
                mSongIndexCurr = -1;   //单曲循环
            } else {
                mSongIndex--;
            }
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
        }
    }

    /**
     * 切换到下一首
     */
    public void nextSong(String src) {
        mLastSwitchSongSource = src;
        if (isCanNextSong(src)) {
            notifyBlueHeadsetPause();

            stop();
            notifyPlayProgress(0f, 0);
            if (mCurrPlaymode == 2) {
                // Two instead of one because refreshVboxstate subtracts one in mode 2: with song 3
                // loaded, 5 becomes 4.
                mSongIndex = mSongIndex + 2;   //单曲循环
            } else {
                // Past the last song, mode 4 wraps to 0 and other modes stay on the last song.
                mSongIndex++;
            }
            LogUtil.e("ExoCachePlayer", "【 nextSong 】 mSongIndex = " + mSongIndex);
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
        }
    }

    /**
     * 是否可切换下一首
     */
    public boolean isCanNextSong(String src) {
        // Sources not listed below are allowed as well. A headset source on a list of one song or
        // none is refused: playback pauses, a tip is spoken, and notifyBlueHeadsetPlay runs once
        // it ends.
        boolean canNext = true;
        if (source_app_auto.equals(src) || source_app_keystroke.equals(src)) {
            //可切换
        } else if (source_blue_voice.equals(src) || source_blue_keystroke.equals(src)) {
            //列表只有一首时提示无法切换
            if (mRemoteList == null || mRemoteList.size() <= 1) {
                notifyBlueHeadsetPause();
                VoiceController.getInstance().startTTS(ChatApplication.globalContext().getString(R.string.blueheadset_song_list_only_one), new Runnable() {
                    @Override
                    public void run() {
                        notifyBlueHeadsetPlay();
                    }
                }, VoiceController.VoiceType.TIP);
                canNext = false;
            }
        }
        return canNext;
    }

    public void sendMsg() {
        sendMsg(0);
    }

    /**
     * Only when the headset is selected; unlike the other posters, it does not remove refreshes
     * that are already pending.
     */
    public void sendMsg(int delayMillis) {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_STATE), delayMillis);
        }
    }

    /**
     * isAdd true means proc is an absolute position and false means an offset from the current
     * progress; the result is clamped to [0, duration]. Example: progress 30, duration 200, proc
     * -40 seeks to 0; proc 180 seeks to 200.
     */
    public void Seek(final float proc, final boolean isAdd) {
        if (isCanSeek()) {
            if (mPlayerService != null) {
                LogUtil.w("ExoCachePlayerController", "Seek = " + proc);
                float add = proc;
                if (!isAdd) {
                    //相对当前进度偏移
                    add = vboxState.getProgress() + proc;
                }
                if (add <= 0) {
                    mPlayerService.seek(0);
                } else if (add < vboxState.getDuration()) {
                    mPlayerService.seek(add);
                } else {
                    mPlayerService.seek(vboxState.getDuration());
                }
            }
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
        }
    }

    /**
     * Absolute seek without clamping; the refresh that follows republishes the state, because the
     * index is unchanged.
     */
    public void Seek(final float proc) {
        if (isCanSeek()) {
            if (mPlayerService != null) {
                LogUtil.w("ExoCachePlayerController", "Seek = " + proc);
                mPlayerService.seek(proc);
            }
            mHandler.removeMessages(REFREASH_STATE);
            mHandler.sendMessage(mHandler.obtainMessage(REFREASH_STATE));
        }
    }


    /**
     * False when no song is loaded or its restype is outside 1 to 7; restype 4 is also the value
     * recentyBoardcast stamps on audiobook entries.
     */
    private boolean isCanSeek() {
        boolean canSeek = false;
        if (vboxState != null && vboxState.getSongEntity() != null) {
            switch (vboxState.getSongEntity().restype) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                    canSeek = true;
                    break;
                case 4:
                    //不可拖动进度
                    canSeek = false;
                    break;
            }
        }
        return canSeek;
    }

    /**
     * 拼接歌曲信息
     */
    private String genTtsSongInfo(SongEntity songEntity) {
        // Example: singers "Alice/Bob,Carol/Dave" and song "Song" split into 4 names, giving
        // "Alice,Bob 等4人合唱，Song"; with at most three the raw singer string is joined to the name,
        // and with no singer only the name is returned.
        String singerName = songEntity.singerName;
        String songName = songEntity.songName;
        if (StringUtil.isNotEmpty(singerName)) {
            String[] singers = singerName.split(",|/");
            if (singers.length > 3) {
                songName = String.format("%1s,%2s 等%d人合唱，%3s",
                        singers[0], singers[1], singers.length,
                        songName);
            } else {
                songName = singerName + "," + songName;
            }
        }
        return songName;
    }


    /**
     * 通知播放(缓冲)进度
     *
     * @param progress
     * @param total
     */
    public void notifyPlayProgress(final float progress, final float total) {
        // Forwarded only while the headset is both linked and selected, and delivered on
        // mHandler's thread.
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayFragment != null) {
                        mPlayFragment.onProgressUpdated(progress, total);
                    }
                }
            });
        }
    }

    /**
     * 通知播放/暂停点击
     */
    public void notifyPlayOrPauseClick() {
        // Posted whatever the headset state, and dropped later if no fragment is set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayFragment != null) {
                    mPlayFragment.togglePlayback();
                }
            }
        });
    }

    /**
     * 通知要播放歌曲
     */
    public void notifyBlueHeadsetPlay() {
        // With a linked headset and a non-empty list, playback resumes only if mCmdPlay or
        // mIsToPlay is set, in that order, and the flag used is cleared; otherwise only a
        // heartbeat is sent.
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset && mRemoteList != null && mRemoteList.size() != 0) {
            if (mCmdPlay) {
                LogUtil.e("===========", "====================ExoCachePlayerController====================play1");
                play();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayFragment != null) {
                            mPlayFragment.playLocal();
                        }
                    }
                });
                mCmdPlay = false;
            } else if (mIsToPlay) {
                mIsToPlay = false;
                LogUtil.e("===========", "====================ExoCachePlayerController====================play2");
                play();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayFragment != null) {
                            mPlayFragment.playLocal();
                        }
                    }
                });
            }
        } else {
            BluetoothLeController.getInstance().sendHeartbeat();
        }
    }

    /**
     * 通知要暂停播放歌曲
     */
    public void notifyBlueHeadsetPause() {
        // Always pauses the player, if it is bound, and the fragment, whatever the headset state.
        pause();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayFragment != null) {
                    mPlayFragment.pauseLocal();
                }
            }
        });
    }

    /**
     * Music and radio entries match by whole name, ignoring case; audiobook entries match when
     * either name contains the other, so "Chapter 1" counts as present once "Chapter 10" is
     * stored.
     */
    public boolean isContainsSong(MusicItem musicItem) {
        if (mType == 0) {
            for (int i = 0; i < mPlayListsMusic.size(); i++) {
                if (StringUtil.equalsIgnoreCase(mPlayListsMusic.get(i).songname, musicItem.songname)) {
                    return true;
                }
            }
            return false;
        } else if (mType == 1) {
            for (int i = 0; i < mPlayListsRadio.size(); i++) {
                if (StringUtil.equalsIgnoreCase(mPlayListsRadio.get(i).songname, musicItem.songname)) {
                    return true;
                }
            }
            return false;
        } else if (mType == 2) {
            for (int i = 0; i < mPlayListsBroadcast.size(); i++) {
                if (mPlayListsBroadcast.get(i).songname.contains(musicItem.songname) || musicItem.songname.contains(mPlayListsBroadcast.get(i).songname)) {
                    return true;
                }
            }
            return false;
        }
        // For any other mType the song counts as present, so no recent entry is added.
        return true;
    }

    /**
     * When the list is full at 100, the oldest entry is dropped before the new one is added, and
     * the whole list is saved again; the URI comes from vboxState, so the state must already
     * describe this song.
     */
    public void recentyMusic(MusicItem musicItem) {
        if (!isContainsSong(musicItem)) {
            if (mPlayListsMusic.size() == 100) {
                mPlayListsMusic.remove(0);
            }
            mPlayListsMusic.add(new Playlistres(musicItem, vboxState.getSongEntity().uri));
            ApplicationPrefsManager.getInstance().saveBlueHeadsetRecentyMusic(JsonUtil.toJson(mPlayListsMusic));
        }
    }

    public void recentyRadio(MusicItem musicItem) {
        if (!isContainsSong(musicItem)) {
            if (mPlayListsRadio.size() == 100) {
                mPlayListsRadio.remove(0);
            }
            mPlayListsRadio.add(new Playlistres(musicItem, vboxState.getSongEntity().uri));
            ApplicationPrefsManager.getInstance().saveBlueHeadsetRecentyRadio(JsonUtil.toJson(mPlayListsRadio));
        }
    }

    public void recentyBoardcast(MusicItem musicItem) {
        if (!isContainsSong(musicItem)) {
            if (mPlayListsBroadcast.size() == 100) {
                mPlayListsBroadcast.remove(0);
            }
            // Changes the playlist's own item, which exoPlay passes straight from mMusicPlayList.
            musicItem.restype = 4;
            mPlayListsBroadcast.add(new Playlistres(musicItem, vboxState.getSongEntity().uri));
            ApplicationPrefsManager.getInstance().saveBlueHeadsetRecentyBroadcast(JsonUtil.toJson(mPlayListsBroadcast));
        }
    }

    public void addFav() {
        addToMyFav("1");
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset && mPlayFragment != null) {
            // mPlayFragment is only ever set under this same headset condition, so it may still
            // be null here.
            mPlayFragment.onPlayingChanged(true);
        }
    }

    public void cancelFav() {
        addToMyFav("2");
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset && mPlayFragment != null) {
            mPlayFragment.onPlayingChanged(false);
        }
    }

    /**
     * restype chooses the request: 1 adds the song id to the "like" list, 2, 3, 5, 6 and 7 collect
     * the owning column as FM, 4 collects the song id and name as radio, and any other value falls
     * back to the song request.
     */
    private void addToMyFav(String operateType) {
        int type = 0;
        switch (vboxState.getSongEntity().restype) {
            case 1:
                type = 0;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                type = 1;
                break;
            case 4:
                type = 2;
                break;
        }
        String songId = vboxState.getSongEntity().songId;
        String columnNo = vboxState.getSongEntity().ownerSongList;

        //添加到我的收藏
        ReqManager.ReqListener reqListener = new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> response) {

            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {

            }

            @Override
            public void onError(VolleyError error) {

            }

        };
        // The listener ignores every outcome, so a failed request is not reported.
        if (type == 0) {
            new ReqManager().operuserplaylistres(operateType, "like", songId, reqListener);
        } else if (type == 1) {
            new ReqManager().columncollect(operateType, columnNo, ReqManager.collect_type_FM, "", reqListener);

        } else if (type == 2) {
            new ReqManager().columncollect(operateType, songId, ReqManager.collect_type_Radio, vboxState.getSongEntity().songName, reqListener);
        }
    }

    /**
     * 切换到当前歌单
     *
     * @param songListEntity
     */
    public void switchPlayList(final SongListEntity songListEntity) {
        // Loads the chosen list's songs; failures and errors just resume playback through
        // notifyBlueHeadsetPlay.
        ReqManager reqManager = new ReqManager();
        reqManager.getuserplaylistres(songListEntity.columnno, 0, new ReqManager.ReqListener<PlaylistressResult>() {
            @Override
            public void onResult(ResponseEntity<PlaylistressResult> response) {
                final List<RemoteSong> blueheasetRemoteSongs = new ArrayList<>();
                if (response.Result.playlistress != null) {
                    List<Playlistres> playlistres = response.Result.playlistress.playlistres;
                    if (playlistres != null && !playlistres.isEmpty()) {
                        // An exception while converting ends the loop, and the songs added before
                        // it are kept.
                        try {
                            for (int i = 0; i < playlistres.size(); i++) {
                                if (!"1".equals(playlistres.get(i).isoffline)) {
                                    blueheasetRemoteSongs.add(new RemoteSong(playlistres.get(i)));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                String tip = "";
                if (blueheasetRemoteSongs.isEmpty()) {
                    tip = ChatApplication.getAppInstance().getString(R.string.blueheadset_song_list_empty);
                } else {
                    tip = ChatApplication.getAppInstance().getString(R.string.blueheadset_switch_play_list) + "," + songListEntity.columnname;
                }
                // The tip is spoken first, and the list switch or the resume happens only when it
                // finishes.
                VoiceController.getInstance().startTTS(tip, new Runnable() {
                    @Override
                    public void run() {
                        if (blueheasetRemoteSongs.isEmpty()) {
                            notifyBlueHeadsetPlay();
                        } else {
                            mType = 0;
                            // The voice source makes refreshVboxstate announce the first song
                            // before it plays.
                            sendMessage(blueheasetRemoteSongs, 0, 1, source_blue_voice);
                        }
                    }
                }, VoiceController.VoiceType.TIP);
            }

            @Override
            public void onFail(ResponseEntity<PlaylistressResult> response) {
                notifyBlueHeadsetPlay();
            }

            @Override
            public void onError(VolleyError error) {
                notifyBlueHeadsetPlay();
            }
        });
    }
}

/*
 * Plays one song through a backend chosen from the URI type: an ExoCachePlayer for HTTP, file,
 * asset and raw sources, and an IJKPlayer for anything else. The constructor builds that backend
 * once and starts a dedicated HandlerThread whose Handler is shared with the backend. It also
 * registers this object as the backend's event listener, and each backend event is then reposted
 * on that thread to the listener set through setPlayEventListener. Control calls are forwarded to
 * the backend held in mSyncPlayer and do nothing when it yields none. An optional FadeInOutHelper
 * ramps volume through setVolume on play and delays the backend's pause until a fade-out ends.
 */
package com.iflytek.audioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.exoplayer2.ExoAudioPlayer;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.Monitor;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;
import com.iflytek.vbox.utils.SyncObject;

public class CachePlayer implements PlayerEvents, PlayerImpl {
    private static final String LOG_TAG = "CachePlayer";
    /**
     * Song this instance was built for; it never changes, so isReusable compares requests against
     * it.
     */
    private final SongEntity mCurrentSong;
    /**
     * Holds the backend created in initial; releaseInternal resets it, and every forwarding method
     * reads it afresh.
     */
    private final SyncObject<PlayerImpl> mSyncPlayer = new SyncObject<>();
    private PlayerEvents mListener;
    private boolean mAutoStartPlay = true;
    /**
     * Thread and Handler are created once in initial; the same Handler drives the backend and
     * delivers every notify callback, and the thread is quit only in finalize.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Null when fading is disabled; play, pause and onPlay each check for null before using it.
     */
    private FadeInOutHelper mFadeInOutHelper;
    private Context mContext;

    /**
     * startTime is in seconds: it is multiplied by 1000 for the backend's restore position and is
     * applied only on the ExoCachePlayer path. The backend is built before the fade helper, so the
     * helper's setVolume calls reach it from the start.
     */
    public CachePlayer(Context context, SongEntity song, long startTime, boolean autoStartPlay, boolean enableFadeInOut) {
        mCurrentSong = song;
        mContext = context;
        initial(context, song, startTime, autoStartPlay);
        if (enableFadeInOut) {
            mFadeInOutHelper = new FadeInOutHelper();
            mFadeInOutHelper.attach(this);
        }
    }

    public CachePlayer(Context context, SongEntity song, boolean autoStartPlay, boolean enableFadeInOut) {
        this(context, song, 0, autoStartPlay, enableFadeInOut);
    }

    public CachePlayer(Context context, SongEntity song, boolean autoStartPlay) {
        this(context, song, 0, autoStartPlay, true);
    }

    public CachePlayer(Context context, SongEntity song) {
        this(context, song, true);
    }

    /**
     * Returns null for any non-HTTP URI, so local sources never get a cache key. With a non-empty
     * songId the key concatenates songId, singerid, rate and audioid, e.g. 12, 5, 320 and 7 give
     * "1253207"; otherwise it is the MD5 of the URI.
     */
    public static CacheInfo getCacheInfo(SongEntity song) {
        CacheInfo info = null;
        String uri = song.uri;
        if (ExoAudioPlayer.inferResType(uri) == ExoAudioPlayer.RES_TYPE.HTTP) {
            info = new CacheInfo();
            info.mCacheKey = StringUtil.isNotEmpty(song.songId) ? (song.songId + song.singerid + song.rate + song.audioid) : MD5Helper.md5Encode(uri);
        }
        return info;
    }

    /**
     * True only for an HTTP song whose key is already stored in the ExoAudioPlayer cache.
     */
    public static boolean isCacheFileExists(Context context, SongEntity song) {
        CacheInfo info = getCacheInfo(song);
        return info != null && info.isAvailable();
    }

    /**
     * Garbage-collection fallback: releases the backend, then quits the handler thread with
     * quitSafely, which still runs messages that are already due.
     */
    @SuppressLint("NewApi")
    @Override
    protected void finalize() throws Throwable {
        release();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        super.finalize();
    }

    @Override
    public void start() {

        // On ExoCachePlayer this only prepares; sound begins through play, startPlay or the
        // backend's auto-start setting.
        PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void play() {
        final PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            // The helper resets its step volume to 0 and raises it one step per timer tick while
            // the backend resumes.
            if (mFadeInOutHelper != null) {
                mFadeInOutHelper.fadeIn();
            }
            player.play();
        }
    }

    @Override
    public void pause() {
        final PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            if (mFadeInOutHelper != null) {
                // With fading, the backend's pause runs on the helper's timer thread once the
                // volume reaches zero, not on the caller's thread.
                mFadeInOutHelper.fadeOut(new Runnable() {
                    @Override
                    public void run() {
                        player.pause();
                    }
                });
            } else {
                player.pause();
            }
        }
    }

    @Override
    public void stop() {
        PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Synchronized, and because of the null check a second call finds nothing left to release. The
     * holder is reset and auto-start turned off before the backend is released; the fade helper is
     * detached even when no backend is held.
     */
    private synchronized void releaseInternal() {
        PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            mSyncPlayer.reset();
            player.enableAutoStartPlay(false);
            player.release();
        }

        if (mFadeInOutHelper != null) {
            mFadeInOutHelper.detach();
            mFadeInOutHelper = null;
        }
    }

    @Override
    public void release() {
        releaseInternal();
    }

    /**
     * Reusable only while a backend is still held, which onError and release end, and the song
     * matches by SongEntity.equals.
     */
    public boolean isReusable(SongEntity song) {
        return mSyncPlayer.isAssigned() && mCurrentSong.equals(song);
    }

    @Override
    public synchronized float getDuration() {
        PlayerImpl player = mSyncPlayer.get();
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public synchronized float getProgress() {
        PlayerImpl player = mSyncPlayer.get();
        return player != null ? player.getProgress() : 0;
    }

    @Override
    public boolean seek(float pos) {
        PlayerImpl player = mSyncPlayer.get();
        return player != null ? player.seek(pos) : false;
    }

    @Override
    public synchronized int getPlayState() {
        PlayerImpl player = mSyncPlayer.get();
        // 4 is the value ExoCachePlayer.getPlayState returns for STOP, so a missing backend reads
        // as stopped.
        return player != null ? player.getPlayState() : 4;
    }

    /**
     * Toggles fading at runtime; detaching clears the helper's flags so a running timer stops on
     * its next tick.
     */
    public void enableFadeInOut(boolean enable) {
        if (enable && mFadeInOutHelper == null) {
            mFadeInOutHelper = new FadeInOutHelper();
            mFadeInOutHelper.attach(this);
        } else if (!enable && mFadeInOutHelper != null) {
            mFadeInOutHelper.detach();
            mFadeInOutHelper = null;
        }
    }

    @Override
    public void setVolume(float volLeft, float volRight) {
        PlayerImpl player = mSyncPlayer.get();
        if (player != null) {
            player.setVolume(volLeft, volRight);
        }
    }

    @Override
    public void setPlayEventListener(PlayerEvents listener) {
        mListener = listener;
    }

    private void initial(Context context, SongEntity song, long startTime, boolean autoStartPlay) {
        String uri = song.uri;
        // Always null here, because initial runs only from the constructor, so each CachePlayer
        // owns one thread named after LOG_TAG.
        if (null == mHandler) {
            mHandlerThread = new HandlerThread(LOG_TAG);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }

        PlayerImpl player;
        ExoAudioPlayer.RES_TYPE resType = ExoAudioPlayer.inferResType(uri);
        if (resType == ExoAudioPlayer.RES_TYPE.HTTP || resType == ExoAudioPlayer.RES_TYPE.FILE
                || resType == ExoAudioPlayer.RES_TYPE.ASSETS || resType == ExoAudioPlayer.RES_TYPE.RAW) {
            ExoCachePlayer cachePlayer = new ExoCachePlayer(context, mHandler, uri);
            player = cachePlayer;
            // getCacheInfo is non-null only for HTTP, so file, asset and raw sources play without
            // a cache key.
            if (getCacheInfo(song) != null) {
                cachePlayer.setCacheKey(getCacheInfo(song).mCacheKey);
            }
            // Restore position is in milliseconds: a startTime of 90 becomes 90000.
            if (startTime > 0) {
                cachePlayer.setRestorePosition(startTime * 1000);
            }

        } else {
            // IJKPlayer gets neither a cache key nor a start position.
            IJKPlayer ijkPlayer = new IJKPlayer(uri, mHandler);
            player = ijkPlayer;
        }

        if (player != null) {
            // The backend reports to this object, which reposts each event to mListener on the
            // handler thread.
            player.setPlayEventListener(this);
            player.enableAutoStartPlay(autoStartPlay);
            mSyncPlayer.assign(player);
            mAutoStartPlay = autoStartPlay;
        }
    }

    /**
     * Each notify method posts to the handler thread and reads mListener only when the task runs,
     * so a listener set or cleared after the event decides who receives it.
     */
    private void notifyOnPlay() {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onPlay();
                }
            }
        });
    }

    private void notifyPlayUpdate(final float cur, final float duration) {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onPlayUpdate(cur, duration);
                }
            }
        });
    }

    private void notifyOnStop(final boolean fromUser) {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onStop(fromUser);
                }
            }
        });
    }

    private void notifyOnError(final int errorCode) {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onError(errorCode);
                }
            }
        });
    }

    private void notifyOnStreamOver(final String uri, final boolean bStreamOver) {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onStreamOver(uri, bStreamOver);
                }
            }
        });
    }


    private void notifyOnResume() {
        if (mHandler == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onResume();
                }
            }
        });
    }


    /**
     * Forwards the event, then fades in; if play already began a fade-in, the helper's in-progress
     * flag makes this call do nothing, and at full volume it returns at once.
     */
    @Override
    public void onPlay() {
        notifyOnPlay();
        if (mFadeInOutHelper != null) {
            mFadeInOutHelper.fadeIn();
        }
    }

    @Override
    public void onPlayUpdate(float cur, float duration) {
        notifyPlayUpdate(cur, duration);
    }

    @Override
    public void onStop(boolean isUserStop) {
        notifyOnStop(isUserStop);
    }

    /**
     * A failed backend is stopped and released, so isReusable turns false afterwards. 2083 is
     * ExoCachePlayer's fallback code for errors it does not classify, and it is not recorded as a
     * music-resource failure in Monitor.
     */
    @Override
    public void onError(int error) {
        Log.e("CachePlayer", "onError:" + error);
        if (mSyncPlayer.isAssigned()) {
            stop();
            releaseInternal();
        }
        notifyOnError(error);
        if ( error != 2083){
            Monitor.getInstance().addEvent(Monitor.EVENT_MUSIC_RES, "" + error, "打开音乐资源失败:"
                    + mCurrentSong.toString());
        }
    }

    @Override
    public void onStreamOver(String uri, boolean bCompleted) {
        Log.e("CachePlayer", "onStreamOver:" + bCompleted);
        notifyOnStreamOver(uri, bCompleted);
    }

    @Override
    public void onMusicInfo(String uri, String quality, String bitrate, String format) {
    }

    @Override
    public void onResume() {
        notifyOnResume();
    }

    /**
     * True only for an ExoCachePlayer whose last transfer ended with at least 98% buffered; with
     * IJKPlayer it is false.
     */
    public boolean isPlayFromLocal() {
        PlayerImpl player = mSyncPlayer.get();
        return player != null ? player instanceof ExoCachePlayer && ((ExoCachePlayer) player).isStreamOver() : false;
    }

    @Override
    public void enableAutoStartPlay(boolean enable) {
        mAutoStartPlay = enable;
        PlayerImpl player = mSyncPlayer.get();
        if (player != null)
            player.enableAutoStartPlay(enable);
    }

    /**
     * Starts the backend directly; unlike play it does not call fadeIn itself, though a fade still
     * starts if the backend later reports onPlay.
     */
    @Override
    public void startPlay() {
        if (mCurrentSong != null)
            LogUtil.d("blueheaset", "将要播放 = " + mCurrentSong.songName);
        PlayerImpl player = mSyncPlayer.get();
        if (player != null)
            player.startPlay();
        mAutoStartPlay = true;
    }

    /**
     * Holds the key computed by getCacheInfo; isAvailable asks the shared ExoAudioPlayer cache
     * whether that key is stored.
     */
    public static class CacheInfo {
        String mCacheKey;

        public boolean isAvailable() {
            return ExoAudioPlayer.isCached(mCacheKey);
        }

        public boolean hasValidCacheKey() {
            return !StringUtil.isEmpty(mCacheKey);
        }


    }
}

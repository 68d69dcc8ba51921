/*
 * Replacement for this app's audio player built on ExoPlayer (com.google.android.exoplayer2.ExoAudioPlayer),
 * on Android's MediaPlayer: plays an http(s), file, asset or raw uri, reports its state, progress (each
 * second), stop and errors to the ExoPlayerEvents, and the end of the stream's download to the transfer
 * listener. Nothing is kept in a cache here.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.ExtendTransferListener;

import java.io.IOException;

public class ExoAudioPlayer {

    public enum RES_TYPE { HTTP, FILE, ASSETS, RAW, UNKNOWN }

    public enum URL_STRATEGY { FIXED, HTTP, HTTPS, JD_HTTPS }

    public enum PLAY_STATE { IDLE, BUFFERING, PLAY, PAUSE, STOP }

    public interface ExoPlayerEvents {
        void onPrepared();

        void onPlay();

        void onResume();

        void onPlayProgress(float curPos, float duration);

        void onStop(boolean fromUser);

        void onError(ExoPlaybackException e);
    }

    /** How http(s) uris are opened: as given (FIXED), or with the http or https scheme. */
    public static URL_STRATEGY _urlStrategy = URL_STRATEGY.FIXED;

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final Handler handler;
    private final String uri;
    private final ExtendTransferListener transferListener;
    private MediaPlayer player;
    private ExoPlayerEvents events;
    private PLAY_STATE state = PLAY_STATE.IDLE;
    private boolean prepared;
    private boolean autoPlay;
    private boolean paused;
    private float restorePosition;
    private int bufferedPercentage;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state == PLAY_STATE.PLAY && events != null) {
                events.onPlayProgress(getProgress(), getDuration());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ExoAudioPlayer(Context context, Handler handler, String uri, ExtendTransferListener transferListener) {
        this.context = context;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.uri = uri;
        this.transferListener = transferListener;
    }

    public static RES_TYPE inferResType(String uri) {
        if (uri == null) {
            return RES_TYPE.UNKNOWN;
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return RES_TYPE.HTTP;
        } else if (uri.startsWith(ASSET_PREFIX) || uri.startsWith("asset://")) {
            return RES_TYPE.ASSETS;
        } else if (uri.startsWith("file://") || uri.startsWith("/")) {
            return RES_TYPE.FILE;
        } else if (uri.startsWith("android.resource://") || uri.startsWith("rawresource://")) {
            return RES_TYPE.RAW;
        }
        return RES_TYPE.UNKNOWN;
    }

    public static boolean isCached(String cacheKey) {
        return false;
    }

    public static void removeCache(String cacheKey) {
    }

    public RES_TYPE getResType() {
        return inferResType(uri);
    }

    public void setCacheKey(String cacheKey) {
    }

    /** Where to start, in milliseconds, once prepared. */
    public void setRestorePosition(float msec) {
        restorePosition = msec;
    }

    public void setEventsListener(ExoPlayerEvents events) {
        this.events = events;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private String playableUri() {
        if (getResType() != RES_TYPE.HTTP || _urlStrategy == URL_STRATEGY.FIXED) {
            return uri;
        }
        String rest = uri.substring(uri.indexOf("://") + 3);
        return (_urlStrategy == URL_STRATEGY.HTTP ? "http://" : "https://") + rest;
    }

    public void prepare() {
        release();
        player = new MediaPlayer();
        state = PLAY_STATE.BUFFERING;
        bufferedPercentage = getResType() == RES_TYPE.HTTP ? 0 : 100;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (restorePosition > 0) {
                    mp.seekTo((int) restorePosition);
                }
                if (events != null) {
                    events.onPrepared();
                }
                if (autoPlay) {
                    start();
                } else {
                    state = PLAY_STATE.PAUSE;
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                boolean done = percent >= 100 && bufferedPercentage < 100;
                bufferedPercentage = percent;
                if (done && transferListener != null) {
                    transferListener.onTransferEnd(ExoAudioPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = PLAY_STATE.STOP;
                if (events != null) {
                    events.onStop(false);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            RES_TYPE type = getResType();
            if (type == RES_TYPE.ASSETS) {
                String name = uri.startsWith(ASSET_PREFIX) ? uri.substring(ASSET_PREFIX.length())
                        : uri.substring("asset://".length());
                AssetFileDescriptor fd = context.getAssets().openFd(name);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else {
                player.setDataSource(context, Uri.parse(playableUri()));
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void fail(final Exception cause) {
        state = PLAY_STATE.STOP;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (events != null) {
                    events.onError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, cause));
                }
            }
        });
    }

    public void start() {
        if (player == null || !prepared) {
            autoPlay = true;
            return;
        }
        player.start();
        state = PLAY_STATE.PLAY;
        if (events != null) {
            if (paused) {
                events.onResume();
            } else {
                events.onPlay();
            }
        }
        paused = false;
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void pause() {
        if (player != null && state == PLAY_STATE.PLAY) {
            player.pause();
            state = PLAY_STATE.PAUSE;
            paused = true;
        }
    }

    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        state = PLAY_STATE.STOP;
        if (events != null) {
            events.onStop(true);
        }
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        paused = false;
    }

    public void seek(float msec) {
        if (player != null && prepared) {
            player.seekTo((int) msec);
        } else {
            restorePosition = msec;
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** Length in milliseconds, 0 until known. */
    public float getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** Position in milliseconds. */
    public float getProgress() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public PLAY_STATE getPlayState() {
        return state;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }
}

/*
 * Adapts ExoAudioPlayer to the PlayerImpl interface: control calls go straight to the wrapped
 * player, and its callbacks are relayed to one PlayerEvents listener, with playback exceptions
 * reduced to the codes 2082, 2083, 2087 and 2088. For HTTP sources it also builds a text log of
 * request headers, transfer totals and stream errors in mCdnLogContent. At each transfer end it
 * judges from the buffered percentage whether the stream was fully fetched, which CachePlayer
 * reads through isStreamOver. A static strategy value, set through setMusicStreamStrategy, selects
 * the URL strategy held statically by ExoAudioPlayer.
 */
package com.iflytek.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoAudioPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ExtendTransferListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.iflytek.vbox.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExoCachePlayer implements ExoAudioPlayer.ExoPlayerEvents,
        ExtendTransferListener, PlayerImpl {

    private static final int MUSIC_STREAM_STRATERY_FIXED = 0;
    private static final int MUSIC_STREAM_STRATERY_HTTP = 1;
    private static final int MUSIC_STREAM_STRATERY_HTTPS = 2;
    private static final int MUSIC_STREAM_STRATERY_AUTO = 3;
    private static final int MUSIC_STREAM_STRATERY_JD_HTTPS = 4;
    private static final int MUSIC_STREAM_STRATERY_DEFAULT = MUSIC_STREAM_STRATERY_FIXED;

    private ExoAudioPlayer mPlayer;

    private String mCacheKey;
    private String mUri;

    private PlayerEvents mEventsListener;

    private boolean mStreamOver;

    /**
     * Static and shared by all instances; changed only through setMusicStreamStrategy.
     */
    private static int _musicStreamStrategy = MUSIC_STREAM_STRATERY_DEFAULT;

    /**
     * Running sum of bytes from onBytesTransferred, written into the log at each transfer end and
     * never reset.
     */
    private long mBytesTransferred;
    /**
     * Non-null only for HTTP sources and only until the first error; every append checks for null
     * first.
     */
    private String mCdnLogContent;

    public ExoCachePlayer(Context context, Handler handler, String uri) {
        // The URI is encoded before use, so mUri and onStreamOver carry the encoded form rather
        // than the caller's string.
        uri = Utils.UrlEncodeSpecialWord(uri);
        mPlayer = new ExoAudioPlayer(context, handler, uri, this);
        mUri = uri;

        if (mPlayer.getResType() == ExoAudioPlayer.RES_TYPE.HTTP) {
            mCdnLogContent = "\n---------start------------\n";

            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            mCdnLogContent += (sFormat.format(new Date()) + "\n\n");
            mCdnLogContent += "\n" + mUri + "\n";
        }
    }

    /**
     * Maps the int code onto ExoAudioPlayer's static URL strategy; AUTO and unknown codes fall to
     * default and leave that strategy unchanged, though the int is still stored.
     */
    public static void setMusicStreamStrategy(int strategy) {
        _musicStreamStrategy = strategy;
        switch (_musicStreamStrategy) {
            case MUSIC_STREAM_STRATERY_FIXED:
                ExoAudioPlayer._urlStrategy = ExoAudioPlayer.URL_STRATEGY.FIXED;
                break;
            case MUSIC_STREAM_STRATERY_HTTP:
                ExoAudioPlayer._urlStrategy = ExoAudioPlayer.URL_STRATEGY.HTTP;
                break;
            case MUSIC_STREAM_STRATERY_HTTPS:
                ExoAudioPlayer._urlStrategy = ExoAudioPlayer.URL_STRATEGY.HTTPS;
                break;
            case MUSIC_STREAM_STRATERY_JD_HTTPS:
                ExoAudioPlayer._urlStrategy = ExoAudioPlayer.URL_STRATEGY.JD_HTTPS;
                break;
            default:
                break;
        }
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
        mPlayer.setCacheKey(mCacheKey);
    }

    public void setRestorePosition(float msec) {
        mPlayer.setRestorePosition(msec);
    }

    public boolean isStreamOver() {
        return mStreamOver;
    }

    /**
     * Only source errors are classified; other error types, and a source error with an unlisted or
     * null cause, keep 2083. InvalidResponseCodeException and InvalidContentTypeException are both
     * subclasses of HttpDataSourceException, so they must be tested before the 2088 branch or they
     * would land there.
     */
    private int transErrorCode(ExoPlaybackException e) {
        int errorCode = 2083;
        int type = e.type;
        Exception ex = (Exception) e.getCause();
        if (type == ExoPlaybackException.TYPE_SOURCE) {
            if (ex instanceof ParserException
                    || ex instanceof HttpDataSource.InvalidContentTypeException
                    || ex instanceof FfmpegDecoderException
                    || ex instanceof UnrecognizedInputFormatException) {
                errorCode = 2082;
            } else if (ex instanceof HttpDataSource.InvalidResponseCodeException) {
                errorCode = 2087;
            } else if (ex instanceof HttpDataSource.HttpDataSourceException) {
                errorCode = 2088;
            }
        }
        return errorCode;
    }

    /**
     * start only prepares; play and startPlay both call the wrapped player's start.
     */
    @Override
    public void start() {
        mPlayer.prepare();
    }

    @Override
    public void play() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public float getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public float getProgress() {
        return mPlayer.getProgress();
    }

    /**
     * Always reports success, since the wrapped seek returns no result.
     */
    @Override
    public boolean seek(float ms) {
        mPlayer.seek(ms);
        return true;
    }

    /**
     * Codes are 1 buffering, 2 pause, 3 play, 4 stop, and 0 for any other state; CachePlayer also
     * uses 4 when it holds no backend.
     */
    @Override
    public int getPlayState() {
        switch (mPlayer.getPlayState()) {
            case BUFFERING:
                return 1;
            case PAUSE:
                return 2;
            case PLAY:
                return 3;
            case STOP:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Only the left value is applied, as the player's single volume.
     */
    @Override
    public void setVolume(float volLeft, float volRight) {
        mPlayer.setVolume(volLeft);
    }

    /**
     * Registers this object with the wrapped player again, as the constructor already did, so its
     * callbacks reach the new listener.
     */
    @Override
    public void setPlayEventListener(PlayerEvents listener) {
        mEventsListener = listener;
        mPlayer.setEventsListener(this);
    }

    @Override
    public void enableAutoStartPlay(boolean enable) {
        mPlayer.setAutoPlay(enable);
    }

    @Override
    public void startPlay() {
        mPlayer.start();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlay() {
        if (mEventsListener != null) {
            mEventsListener.onPlay();
        }
    }

    @Override
    public void onResume() {
        if (mEventsListener != null) {
            mEventsListener.onResume();
        }
    }

    @Override
    public void onPlayProgress(float curPos, float duration) {
        if (mEventsListener != null) {
            mEventsListener.onPlayUpdate(curPos, duration);
        }
    }

    @Override
    public void onStop(boolean fromUser) {
        if (mEventsListener != null) {
            mEventsListener.onStop(fromUser);
        }
    }

    @Override
    public void onError(ExoPlaybackException e) {
        // After the first error the log is set to null, so later headers, transfer ends and stream
        // errors add nothing to it.
        if (null != mCdnLogContent) {
            //记录最后的错误原因
            mCdnLogContent += ("\n" + e.getCause().toString() + "\n");
            mCdnLogContent = null;
        }
        final int errorCode = transErrorCode(e);
        // A null or blank cache key skips the removal.
        if (2087 == errorCode || 2082 == errorCode) {

            //还原状态，下次再读cache的时候，强制再从远程加载.
            if (mCacheKey != null && mCacheKey.trim().length() > 0)
                ExoAudioPlayer.removeCache(mCacheKey);
        }

        if (mEventsListener != null) {
            mEventsListener.onError(errorCode);
        }
    }

    @Override
    public void onTransferStart(Object source, DataSpec dataSpec) {

    }

    @Override
    public void onBytesTransferred(Object source, int bytesTransferred) {
        mBytesTransferred += bytesTransferred;
    }

    /**
     * The stream counts as complete when at least 98% is buffered, e.g. 98 gives true and 97
     * false; the result goes to the listener on every transfer end, complete or not.
     */
    @Override
    public void onTransferEnd(Object source) {
        int percent = mPlayer.getBufferedPercentage();
        mStreamOver = (percent >= 98);

        Log.e("ExoCachePlayer", "onTransferEnd:" + percent);

        if (null != mCdnLogContent) {
            mCdnLogContent += String.format(Locale.US, "\nBufferedPercentage: %d  bytesTransferred: %d\n", percent, mBytesTransferred);
        }

        if (mEventsListener != null) {
            mEventsListener.onStreamOver(mUri, mStreamOver);
        }

    }

    /**
     * An OutOfMemoryError while formatting the header map is swallowed and that entry is left out
     * of the log.
     */
    @Override
    public void onHttpHeader(String netType, String uri, int responseCode, Map<String, List<String>> headList) {
        if (null != mCdnLogContent) {
            try {
                mCdnLogContent += String.format("\n%s\n\n%s\n", uri, headList.toString());
            } catch (OutOfMemoryError oom) {
                System.gc();
                System.runFinalization();
            }
        }
    }

    /**
     * Stream open and read failures are appended to the HTTP log here; the code the listener
     * receives comes from onError.
     */
    @Override
    public void onStreamOpenError(DataSpec dataSpec, Exception streamHandleException) {
        if (null != mCdnLogContent) {
            mCdnLogContent += "\nonStreamOpenError:\n" + streamHandleException.toString()
                    + "\n";
        }
        checkError();
    }

    @Override
    public void onStreamReadError(DataSpec dataSpec, Exception streamHandleException) {
        if (null != mCdnLogContent) {
            mCdnLogContent += "\nonStreamReadError:\n" + streamHandleException.toString()
                    + "\n";
        }
        checkError();
    }

    private void checkError() {
        if (MUSIC_STREAM_STRATERY_AUTO == _musicStreamStrategy) {
        }
    }
}

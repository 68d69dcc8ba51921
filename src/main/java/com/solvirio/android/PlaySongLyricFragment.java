/*
 * Shows time-synced lyrics for the playing song in an LrcView and repeats every display change to
 * an optional LyricListener. loadLyricForSong records the new song id, shows a loading
 * placeholder, then loadLyric tries the local lyric store first. If that is empty,
 * searchLyricOnline asks a cloud text-understanding service for the song's lyric URL, and
 * downloadLyric fetches and parses it on a background thread. Parsed rows are applied on the UI
 * thread, and a failure at any stage posts a message to handler, which shows the no-lyric
 * placeholder. The view must exist (onCreateView has run) before any public method touches
 * lrcView.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.MSCRequestEntity;
import com.iflytek.vbox.android.http.msc.MSCSearchContent;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.voice.Setmantic;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.QryotherinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.SongotherinfolistResult;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.lg.lrcview_master.LrcManager;
import com.lg.lrcview_master.LrcRow;
import com.lg.lrcview_master.LrcView;

import java.util.List;

public class PlaySongLyricFragment extends Fragment {

    private View rootView;
    private LrcView lrcView;

    private Setmantic semantic;

    /**
     * Starts empty, so the first song with a non-blank id always triggers a load. A download that
     * finishes late is also compared against this value.
     */
    private String currentSongId = "";

    /**
     * The first element of DensityUtils.getScreenSize divided by 600. For example, 1080 gives 1.8.
     * It is handed to the view and the listener each time rows are set.
     */
    private float screenScale;

    /**
     * Optional, so every notification below checks it for null first.
     */
    private LyricListener listener;

    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_music_lyric, null);
        // initData must run first because initView passes the screenScale it computes to the
        // LrcView.
        initData();
        initView();
        viewCreated = true;
        return rootView;
    }

    public void setLyricListener(LyricListener l) {
        listener = l;
    }

    /**
     * Each callback mirrors one change applied to lrcView, so another view can stay in step with
     * this one.
     */
    public interface LyricListener {

        void updateOffset(int offset, boolean isSeek, boolean isSeekAndPlay);

        void onLyricRows(List<LrcRow> lyricRows, float screenScale);

        void onResetLyric();

        void onNoLyric();

        void onLoadingLyric();

    }

    private void initData() {
        semantic = new Setmantic();
        screenScale = DensityUtils.getScreenSize(getActivity())[0] / 600.0F;
    }

    private void initView() {
        lrcView = (LrcView) rootView.findViewById(R.id.lrc_view);
        lrcView.setScale(screenScale);
        lrcView.setHighLightLyricTextColor(0xff0cc7fe);
    }

    /**
     * Also called from onDestroy, so the listener hears onResetLyric when the fragment goes away.
     */
    public void resetLyric() {
        lrcView.reset();
        if (listener != null) {
            listener.onResetLyric();
        }
    }

    public void showNoLyric() {
        lrcView.reset();
        lrcView.setDefaultString(ChatApplication.getAppInstance().getApplicationContext().getString(R.string.songlrc_tmp_no));
        if (listener != null) {
            listener.onNoLyric();
        }
    }

    private void showLoadingLyric() {
        lrcView.reset();
        lrcView.setDefaultString(ChatApplication.getAppInstance().getApplicationContext().getString(R.string.songlrc_tmp));
        if (listener != null) {
            listener.onLoadingLyric();
        }
    }

    /**
     * Passes the playback position and both seek flags unchanged to the view and then to the
     * listener.
     */
    public void updateOffset(int aimOffset, boolean isSeek, boolean isSeekAndPlay) {
        lrcView.updateOffset(aimOffset, isSeek, isSeekAndPlay);
        if (listener != null) {
            listener.updateOffset(aimOffset, isSeek, isSeekAndPlay);
        }
    }

    /**
     * Only acts for a non-null entity whose id is non-blank and differs from currentSongId, so
     * repeated calls for the same song are no-ops. The id is stored before loading starts, which
     * lets downloadLyric drop results for an older song.
     */
    public void loadLyricForSong(SongEntity entity) {
        if (entity != null
                && StringUtil.isNotBlank(entity.songId)
                && !currentSongId.equals(entity.songId)) {
            currentSongId = entity.songId;
            showLoadingLyric();
            // The fetch is skipped only when the VIP flag equals "1" (ignoring case) and isoffline
            // is non-zero. In that case the loading placeholder stays on screen.
            if (!StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())
                    || entity.isoffline == 0) {
                loadLyric(currentSongId, entity.songName, entity.singerName);
            }
        }
    }

    /**
     * An empty local result goes to the online search. A parse that yields no rows, or one that
     * throws, shows the no-lyric placeholder. Rows are applied through runOnUiThread, so the view
     * is updated on the UI thread whatever thread calls this.
     */
    public void loadLyric(final String songId, final String songName, final String singerName) {
        String lrcStr = LrcManager.getInstance().getLocalLrc(songId, songName, singerName);
        if (StringUtil.isEmpty(lrcStr)) {
            searchLyricOnline(songId, songName, singerName);
        } else {
            try {
                final List<LrcRow> lyricRows = LrcManager.getInstance().parseLrc(lrcStr);
                if (lyricRows != null && lyricRows.size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lrcView.setLrcRows(lyricRows, screenScale);
                            if (listener != null) {
                                listener.onLyricRows(lyricRows, screenScale);
                            }
                        }
                    });
                } else {
                    handler.sendEmptyMessage(150209);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(150209);
            }
        }
    }

    // 150209: no lyric available, 150228: lyric loading
    Handler handler = new Handler() {
        // The no-arg Handler is bound to the looper of the thread that built the fragment, so
        // no-lyric messages from the SDK callback and the download thread are handled there.
        // Unknown codes are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 150209:
                    showNoLyric();
                    break;
                case 150228:
                    showLoadingLyric();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a request carrying the song id and the play-resource level, serialises it to JSON
     * with version "4.0", and sends it with doit=qrysongotherinfo. The outcome is handled entirely
     * in the listener.
     */
    private void searchLyricOnline(final String songId, final String songName, final String singerName) {
        if (semantic == null) {
            semantic = new Setmantic();
        }
        MSCSearchContent qryotherinfoParam = new MSCSearchContent();
        qryotherinfoParam.setSongids(songId);
        qryotherinfoParam.setPlayreslevel(ChatApplication.mode);

        // 将检索请求内容转换为json格式
        String request = JsonUtil.toJson(new MSCRequestEntity(qryotherinfoParam, "4.0"));
        // 1、创建文本语义理解对象
        TextUnderstander textUnderstander = TextUnderstander.createTextUnderstander(getActivity(), null);
        // 2、设置语义理解参数
        textUnderstander.setParameter("domain", "iat");
        // 云端请求方法
        textUnderstander.setParameter("params", "doit=" + "qrysongotherinfo");
        // 如果在使用之前没有停止之前的请求，需要取消之前的请求
        if (textUnderstander.isUnderstanding()) {
            textUnderstander.cancel();
        }
        textUnderstander.understandText(request, new TextUnderstanderListener() {

            @Override
            public void onError(SpeechError error) {
                // Any service error ends in the no-lyric placeholder.
                LogUtil.e("lyric", "SpeechError : " + error.getErrorCode() + "    " + error.getErrorDescription());
                handler.sendEmptyMessage(150209);
            }

            @Override
            public void onResult(UnderstanderResult result) {
                LogUtil.v("lyric", "arg0.getResultString() : " + result.getResultString());
                // Only a non-blank result whose return code is "000000" moves on. Every missing
                // level in the response tree ends in the no-lyric message.
                if (StringUtil.isNotBlank(result.getResultString())) {
                    QryotherinfoResult otherinfoResult = JsonUtil.fromJson(
                            result.getResultString(), QryotherinfoResult.class);
                    if (otherinfoResult != null && otherinfoResult.respbase.returncode.equals("000000")) {
                        SongotherinfolistResult otherresp = otherinfoResult.respparam;
                        if (otherresp != null && otherresp.songotherinfolist != null
                                && otherresp.songotherinfolist.songotherinfo != null
                                && otherresp.songotherinfolist.songotherinfo.size() > 0) {
                            if (StringUtil.isNotBlank(otherresp
                                    .songotherinfolist.songotherinfo.get(0).lyricinfo)) {
                                // Only the first songotherinfo entry is consulted, and its
                                // lyricinfo is treated as the download URL.
                                downloadLyric(otherresp.songotherinfolist.songotherinfo.get(0).lyricinfo, songId, songName, singerName);
                            } else {
                                handler.sendEmptyMessage(150209);
                            }
                        } else {
                            handler.sendEmptyMessage(150209);
                        }
                    } else {
                        handler.sendEmptyMessage(150209);
                    }
                } else {
                    handler.sendEmptyMessage(150209);
                }
            }
        });
    }

    /**
     * A URL without "http" in it does nothing, so the loading placeholder stays. Otherwise the
     * download and parse run on a new thread, off the UI thread.
     */
    public  void downloadLyric(final String url, final String songId, final String songName, final String singerName) {
        LogUtil.v("lyric", "歌词地址:" + url);
        if (url.contains("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String lrc = LrcManager.getInstance().downloadLrc(url, songId, songName, singerName);
                        final List<LrcRow> lyricRows = LrcManager.getInstance().parseLrc(lrc);
                        if (lyricRows != null && lyricRows.size() > 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are applied only if the song has not changed while
                                    // downloading (the id comparison ignores case). A stale result
                                    // is discarded without notifying the listener.
                                    if (songId.equalsIgnoreCase(currentSongId)) {
                                        lrcView.setLrcRows(lyricRows, screenScale);
                                        if (listener != null) {
                                            listener.onLyricRows(lyricRows, screenScale);
                                        }
                                    }
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(150209);
                        }
                    } catch (Exception e) {
                        // Download or parse exceptions are swallowed and shown as no lyric.
                        handler.sendEmptyMessage(150209);
                    }
                }
            }).start();
        }
    }

    /**
     * Applies rows supplied by the caller, with no song-id check. It touches the view, so it must
     * be called on the UI thread.
     */
    public void setLyricRows(List<LrcRow> lyricRows) {
        lrcView.setLrcRows(lyricRows, screenScale);
        if (listener != null) {
            listener.onLyricRows(lyricRows, screenScale);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetLyric();
    }


}

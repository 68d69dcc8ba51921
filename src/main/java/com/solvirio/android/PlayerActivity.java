/*
 * Shows and controls playback on a remote device. While the activity is resumed it registers a
 * play-state listener with CloudCmdManager, and updatePlayerStatus takes each reported
 * PlayerStatus and refreshes the titles, progress, volume, play mode, control visibility and the
 * spinning disc. Buttons, seek bars and volume keys send commands through CloudCmdManager and
 * update the screen at once. During those actions the syncVolume, syncPlayMode and syncPlayState
 * flags are cleared, so incoming status cannot overwrite the local change until the flags are set
 * again. When the song changes it loads lyrics from a digest-named cache file or asks for song
 * info, resets the cover when the album differs, and queries the like state.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.iflytek.cloud.TextUnderstander;
import com.iflytek.image.ImageLoader;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.http.msc.UnderstandRequest;
import com.iflytek.vbox.android.http.msc.UnderstandRequestWrapper;
import com.iflytek.vbox.android.util.DigestUtil;
import com.iflytek.vbox.android.util.TimeUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.CircularImage;
import com.iflytek.vbox.android.view.MSharePopUpWindow;
import com.iflytek.vbox.android.voice.VoiceHelper;
import com.iflytek.vbox.dialog.MyPlayListPopUpWindow;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.PlayStateListener;
import com.iflytek.vbox.embedded.cloudcmd.PlayerStatus;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.player.model.PlayList;
import com.iflytek.vbox.embedded.player.model.SongInfo;
import com.lg.lrcview_master.LrcCache;
import com.lg.lrcview_master.LrcView;
import com.solvirio.android.data.StatsReporter;
import com.solvirio.android.model.SongItem;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives share results through onResponse, because the activity passes itself as the
 * response handler in onNewIntent.
 */
public class PlayerActivity extends BaseActivity implements OnClickListener, IWeiboHandler.Response {
    private static final String TAG = "PlayerActivity";

    /**
     * Screen width divided by 600, used to scale the lyric text size; a 1080-pixel-wide screen
     * gives 1.8.
     */
    float screenScale;

    /**
     * Last song state reported by the device. Value 1 is the only one that makes seeking, liking,
     * adding and play-mode controls visible.
     */
    int songState;
    /**
     * Position and duration come from the device status and are cast to int for the seek bar and
     * the time labels.
     */
    float currentPosition;
    float totalDuration;

    CircularImage singerImage; // 歌手图
    ImageView cdBgImage; // 唱片背景

    TextView songNameView;
    TextView singerNameView;

    private PlayList playList; // 播放列表
    SongInfo songInfo; // 歌曲信息

    HttpRequester httpRequester;

    SeekBar voiceSeekBar; // 音量进度条

    MyPlayListPopUpWindow playListDialog;

    SeekBar playerSeekBar; // 播放进度条

    RelativeLayout seekBarLayout; // 进度条布局

    private ImageView backButton;
    private ImageView songListButton;
    ImageView addToMenuButton;
    ImageView playModeButton;
    private ImageView preButton;
    ImageView playPauseButton;
    private ImageView nextButton;

    ImageView likeButton;

    LrcView lrcView;

    TextView currTimeView;
    TextView totalTimeView;

    LinearLayout mainLayout;

    ImageView shareButton;

    // 当前音量
    int volume = 0;

    // 播放控制
    boolean playing = false;

    /**
     * Created in onCreate and recreated lazily by the query methods if null.
     */
    VoiceHelper voiceHelper = null;
    /**
     * Holds the singer-info request from querySingerInfo so that an album change can cancel it;
     * queryOtherSongInfo uses its own local instance instead.
     */
    TextUnderstander textUnderstander = null;

    /**
     * Local like state. A click on the like button flips it before likeRunnable is posted.
     */
    boolean liked = false;
    /**
     * Only 4, 5 and 2 are handled. switchPlayMode cycles 4 → 5 → 2 → 4, and any other value leaves
     * the mode unchanged on click.
     */
    int playMode = 4; // 播放模式（循环/单曲/随机）
    /**
     * A null animation means that view is not rotating. The start paths check for null so a
     * running rotation is not restarted, and the stop paths set it back to null.
     */
    Animation discRotateAnim = null;
    Animation bgRotateAnim = null;

    /**
     * Empty means no identified song. The share, like and add-to-menu actions do nothing while it
     * is blank, and a song change is detected by comparing against it.
     */
    String currentSongId = "";
    String currentAlbumId = "";

    String songName = "";
    String singerName = "";

    /**
     * When false, reported positions are ignored and the locally held currentPosition is kept.
     */
    boolean updateProgress = true;
    /**
     * Each sync flag lets device status overwrite the matching local UI state. User actions clear
     * it so a stale report cannot undo the change; enablePlayModeSync and enablePlayStateSync set
     * their flags back to true.
     */
    boolean syncPlayMode = true;
    boolean syncVolume = true;
    boolean syncPlayState = true;

    /**
     * Copy of currentSongId taken when the like button is clicked, so the pending like request
     * keeps the song it was made for.
     */
    String likeSongId = "";

    /**
     * Cover image used as the share thumbnail. It is null when no cached bitmap exists, and the
     * share action then falls back to a default icon.
     */
    Bitmap coverBitmap = null;

    /**
     * True only while songState is 1; passed to the play-list popup to show or hide its play-mode
     * control.
     */
    boolean canSeek = false;

    /**
     * All delayed work and UI messages go through this handler, so removeCallbacks on it can
     * cancel pending runnables.
     */
    Handler handler = new PlayerHandler(this);

    PlayStateListener playStateListener = new PlayStateListenerImpl(this);
    private OnSeekBarChangeListener voiceSeekListener = new VoiceSeekListener(this);
    private OnSeekBarChangeListener playerSeekListener = new PlayerSeekListener(this);
    private Runnable hidePlayModeRunnable = new HidePlayModeRunnable(this);
    Runnable hideVolumeRunnable = new HideVolumeRunnable(this);
    private Runnable hidePlayPauseRunnable = new HidePlayPauseRunnable(this);
    private Runnable likeRunnable = new LikeRunnable(this);

    /**
     * Cached blurred version of the cover, looked up under the key imgUrl + "temp" and used as the
     * page background.
     */
    Bitmap blurBitmap = null;

    /**
     * Package-level static entry point that forwards to the private updatePlayModeView for the
     * given activity.
     */
    static void applyPlayMode(PlayerActivity activity, int mode) {
        activity.updatePlayModeView(mode);
    }

    /**
     * 根据设备上报的播放状态刷新界面
     */
    static void updatePlayerStatus(PlayerActivity activity, PlayerStatus status) {
        // Takes the reported song first, so everything below works on the new SongInfo even when
        // it is null.
        activity.songInfo = status.songInfo;
        if (activity.syncVolume) {
            activity.volume = status.volume;
            activity.voiceSeekBar.setProgress(activity.volume);
        }
        // When updateProgress is false the reported position is skipped, but the duration and
        // seek-bar maximum are still updated.
        if (activity.updateProgress) {
            activity.currentPosition = status.position;
        }
        activity.totalDuration = status.duration;
        activity.totalTimeView.setText(TimeUtil.format((int) activity.totalDuration));
        activity.playerSeekBar.setMax((int) activity.totalDuration);
        // Shows "00:00" only when the position is exactly zero; other positions are written to the
        // label elsewhere, for example in the paused branch below.
        if (activity.currentPosition == 0.0F) {
            activity.currTimeView.setText("00:00");
        }
        if (activity.syncPlayMode) {
            activity.playMode = status.playMode;
            activity.updatePlayModeView(activity.playMode);
        }
        // A null song clears the id and the titles (else branch), so the next non-empty id always
        // counts as a change.
        if (activity.songInfo != null) {
            // A change needs a non-empty id that differs from the current one. Repeated reports
            // for the same song skip the whole reload block.
            if (StringUtil.isNotEmpty(activity.songInfo.songId)
                    && !activity.currentSongId.equals(activity.songInfo.songId)) {
                activity.currentSongId = activity.songInfo.songId;
                String albumId = activity.songInfo.albumId;
                if (activity.playListDialog != null && activity.playListDialog.isShowing()) {
                    activity.playListDialog.notifiSongId(activity.currentSongId);
                }
                // When the album differs, the old cover is dropped and loadCover("") resets the
                // disc image and background to defaults. Any singer-info request still in flight
                // is cancelled so its result cannot apply to the new album.
                if (activity.currentAlbumId != null && !activity.currentAlbumId.equalsIgnoreCase(albumId)) {
                    activity.coverBitmap = null;
                    activity.loadCover("");
                    if (activity.textUnderstander != null) {
                        activity.textUnderstander.cancel();
                    }
                }
                activity.currentAlbumId = albumId;
                // Message 150228 is sent on every song change, after the album id has been stored.
                activity.handler.sendEmptyMessage(150228);
                String songId = activity.currentSongId;
                String name = activity.songInfo.songName;
                String singer = activity.songInfo.singerName;
                LrcCache lrcCache = LrcCache.getInstance();
                File dir = new File(lrcCache.lrcDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The cache file name is the digest of songId, name and singer joined with no
                // separator. For example, id "12", name "A" and singer "B" digest the string
                // "12AB", and the file is lrcDir + "/" + that digest.
                String fileName = DigestUtil.digest(new StringBuffer().append(songId).append(name).append(singer)
                        .toString());
                String lrcPath = new StringBuffer().append(lrcCache.lrcDir).append("/").append(fileName).toString();
                if (!new File(lrcPath).exists()) {
                    lrcPath = null;
                }
                // 本地没有歌词缓存时查询歌曲信息，否则直接加载本地歌词
                if (StringUtil.isBlank(lrcPath)) {
                    activity.queryOtherSongInfo(songId, name, singer);
                } else {
                    activity.handler.post(new LoadLrcRunnable(activity, lrcPath));
                }
                // SongChangedRunnable runs one second after the change is detected.
                activity.handler.postDelayed(new SongChangedRunnable(activity), 1000L);
                // Only state 1 shows the like button, so the like status is queried only then. The
                // icon is set first and the query result can change it afterwards.
                if (activity.songInfo.state == 1) {
                    activity.likeButton.setImageResource(R.drawable.like_icon);
                    activity.likeSong(activity.currentSongId);
                }
                activity.lrcView.reset();
                activity.songName = activity.songInfo.songName;
                activity.singerName = activity.songInfo.singerName;
                activity.songNameView.setText(activity.songName);
                activity.singerNameView.setText(activity.singerName);
            } else if (StringUtil.isEmpty((CharSequence) activity.songInfo.songId)) {
                activity.songName = activity.songInfo.songName;
                activity.singerName = activity.songInfo.singerName;
                activity.songNameView.setText(activity.songName);
                activity.singerNameView.setText(activity.singerName);
            }
            activity.songState = activity.songInfo.state;
            // State 1 enables all controls and seeking. States 2, 3, 5, 6 and 7 keep the progress
            // bar but hide the extras. State 4 removes the progress layout with GONE. Any other
            // state leaves visibility unchanged.
            switch (activity.songState) {
                case 1:
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                    activity.playerSeekBar.setVisibility(View.VISIBLE);
                    activity.addToMenuButton.setVisibility(View.VISIBLE);
                    activity.likeButton.setVisibility(View.VISIBLE);
                    activity.playModeButton.setVisibility(View.VISIBLE);
                    activity.lrcView.setVisibility(View.VISIBLE);
                    activity.shareButton.setEnabled(true);
                    activity.canSeek = true;
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                    activity.seekBarLayout.setVisibility(View.VISIBLE);
                    activity.playerSeekBar.setVisibility(View.VISIBLE);
                    activity.addToMenuButton.setVisibility(View.INVISIBLE);
                    activity.likeButton.setVisibility(View.INVISIBLE);
                    activity.playModeButton.setVisibility(View.INVISIBLE);
                    activity.lrcView.setVisibility(View.INVISIBLE);
                    activity.handler.sendEmptyMessage(150209);
                    activity.shareButton.setEnabled(false);
                    activity.canSeek = false;
                    break;
                case 4:
                    activity.seekBarLayout.setVisibility(View.GONE);
                    activity.playerSeekBar.setVisibility(View.GONE);
                    activity.addToMenuButton.setVisibility(View.INVISIBLE);
                    activity.likeButton.setVisibility(View.INVISIBLE);
                    activity.playModeButton.setVisibility(View.INVISIBLE);
                    activity.lrcView.setVisibility(View.INVISIBLE);
                    activity.handler.sendEmptyMessage(150209);
                    activity.shareButton.setEnabled(false);
                    activity.canSeek = false;
                    break;
                default:
                    break;
            }
        } else {
            activity.currentSongId = "";
            activity.songNameView.setText("");
            activity.singerNameView.setText("");
        }
        // Skipped while a local play/pause action is pending, so the button and animations are not
        // flipped back by a report sent before the command took effect.
        if (activity.syncPlayState) {
            // Play state 3 is the only value treated as playing; every other value takes the
            // paused branch.
            if (status.playState == 3) {
                activity.startProgressUpdates();
                activity.playing = true;
                activity.playPauseButton.setImageResource(R.drawable.player_pause_click);

                // CD旋转动画
                if (activity.discRotateAnim == null) {
                    activity.discRotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    activity.discRotateAnim.setInterpolator(lin);
                    activity.singerImage.startAnimation(activity.discRotateAnim);
                }

                // CD背景旋转动画
                if (activity.bgRotateAnim == null) {
                    activity.bgRotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    activity.bgRotateAnim.setInterpolator(lin);
                    activity.cdBgImage.startAnimation(activity.bgRotateAnim);
                }
            } else {
                // When not playing, the progress loop is stopped and the bar and label are frozen
                // at the last known position.
                activity.currTimeView.setText(TimeUtil.format((int) activity.currentPosition));
                activity.playerSeekBar.setProgress((int) activity.currentPosition);
                activity.handler.removeCallbacks(activity.progressRunnable);
                activity.playing = false;
                activity.playPauseButton.setImageResource(R.drawable.player_play_click);

                if (activity.discRotateAnim != null) {
                    activity.singerImage.clearAnimation();
                    activity.discRotateAnim = null;
                }

                if (activity.bgRotateAnim != null) {
                    activity.cdBgImage.clearAnimation();
                    activity.bgRotateAnim = null;
                }
            }
        }
    }

    /**
     * Package-level static entry point to the private likeSong query.
     */
    static void queryLike(PlayerActivity activity, String songId) {
        activity.likeSong(songId);
    }

    /**
     * Sends the given like action for songId. LikeActionCallback receives both values, so the
     * result can be matched to the song even if the current song changed meanwhile.
     */
    static void sendLike(PlayerActivity activity, String action, String songId) {
        activity.httpRequester.requestAction(action, "like", songId, new LikeActionCallback(activity, songId, action));
    }

    /**
     * 在后台线程下载歌词
     */
    static void downloadLrc(PlayerActivity activity, String lrcUrl, String songId, String songName,
            String singerName) {
        Log.v(TAG, "\u6b4c\u8bcd\u5730\u5740:" + lrcUrl);
        // URLs without "http" are ignored and no thread is started. Otherwise the download runs
        // off the UI thread.
        if (lrcUrl.contains("http")) {
            new Thread(new DownloadLrcRunnable(activity, lrcUrl, songId, songName, singerName)).start();
        }
    }

    /**
     * 查询歌手信息
     */
    static void querySingerInfo(PlayerActivity activity, String singer) {
        // A blank singer name sends no request.
        if (!StringUtil.isBlank(singer)) {
            if (activity.voiceHelper == null) {
                activity.voiceHelper = new VoiceHelper();
            }
            UnderstandRequest understandRequest = new UnderstandRequest();
            understandRequest.singer = singer;
            understandRequest.appId = ChatApplication.appId;
            String json = JsonUtil.toJson(new UnderstandRequestWrapper(understandRequest));
            // The understander is stored in the field so that updatePlayerStatus can cancel it
            // when the album changes.
            activity.textUnderstander = TextUnderstander.createTextUnderstander(activity, null);
            activity.textUnderstander.setParameter("domain", "iat");
            // The request is the JSON-wrapped singer and app id, with the query kind passed
            // through the "params" setting.
            activity.textUnderstander.setParameter("params", "doit=" + "qrysingerinfo");
            activity.textUnderstander.understandText(json, new SingerInfoCallback(activity));
        }
    }

    /**
     * Turns play-mode syncing back on so device reports can again set playMode and its icon; the
     * return value is always true.
     */
    static boolean enablePlayModeSync(PlayerActivity activity) {
        activity.syncPlayMode = true;
        return true;
    }

    /**
     * Turns play-state syncing back on so device reports can again drive the play/pause button and
     * animations; always returns true.
     */
    static boolean enablePlayStateSync(PlayerActivity activity) {
        activity.syncPlayState = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbox_player_layout);

        httpRequester = new HttpRequester();
        voiceHelper = new VoiceHelper();

        int w = PhoneUtil.getScreenSize(this)[0];
        screenScale = w / 600.0f;

        playerSeekBar = (SeekBar) findViewById(R.id.player_seekbar);

        seekBarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout);
        backButton = (ImageView) findViewById(R.id.player_back);
        songListButton = (ImageView) findViewById(R.id.player_songlist);
        addToMenuButton = (ImageView) findViewById(R.id.player_add_to_menu);
        playModeButton = (ImageView) findViewById(R.id.player_mode);
        preButton = (ImageView) findViewById(R.id.player_pre);
        playPauseButton = (ImageView) findViewById(R.id.palyer_playorpause);
        nextButton = (ImageView) findViewById(R.id.player_next);

        likeButton = (ImageView) findViewById(R.id.player_add_to_like);

        currTimeView = (TextView) findViewById(R.id.player_curr_time);
        totalTimeView = (TextView) findViewById(R.id.player_total_time);

        songNameView = (TextView) findViewById(R.id.player_songname);
        singerNameView = (TextView) findViewById(R.id.player_singername);

        voiceSeekBar = (SeekBar) findViewById(R.id.voice_seekbar);

        lrcView = (LrcView) findViewById(R.id.player_lrc_view);
        // Lyric text scales with screen width: a base size of 20 times screenScale, so 600 pixels
        // wide gives 20.
        lrcView.textSize = screenScale * 20.f;

        mainLayout = (LinearLayout) findViewById(R.id.player_main);

        // Lyrics start disabled here; they are loaded later, either from the cache or from the
        // song-info query.
        lrcView.setLrcEnable(false);

        singerImage = (CircularImage) findViewById(R.id.player_singer_img);
        cdBgImage = (ImageView) findViewById(R.id.player_cd_bg);

        voiceSeekBar.setOnSeekBarChangeListener(voiceSeekListener);
        playerSeekBar.setOnSeekBarChangeListener(playerSeekListener);

        shareButton = (ImageView) findViewById(R.id.player_share);
        shareButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        songListButton.setOnClickListener(this);
        addToMenuButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returning intent to the share API object with this activity as the handler,
        // so share results reach onResponse.
        ChatApplication.weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 音量加
            if (event.getRepeatCount() % 10 == 0) {
                // Volume goes up by one and is capped at 24.
                if (volume < 24) {
                    volume += 1;
                }
                // Message 150426 is sent even when the volume is already at its limit.
                handler.sendMessage(handler.obtainMessage(150426));
                handler.removeCallbacks(hideVolumeRunnable);
                // Device volume reports are ignored until hideVolumeRunnable runs. Removing it
                // before reposting makes the 3-second window restart from the latest key press.
                syncVolume = false;
                handler.postDelayed(hideVolumeRunnable, 3000L);
            }
            // Returning true consumes the key, so the system volume is not changed as well.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量减
            if (event.getRepeatCount() % 10 == 0) {
                // Volume goes down by one and does not drop below 0.
                if (volume > 0) {
                    volume -= 1;
                }
                handler.sendMessage(handler.obtainMessage(150426));
                handler.removeCallbacks(hideVolumeRunnable);
                syncVolume = false;
                handler.postDelayed(hideVolumeRunnable, 3000L);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_back:
                finish();
                break;

            case R.id.player_share:
                // Sharing needs a song id. Without a loaded cover, a bundled default icon is used,
                // and either image is reduced to a 100×100 thumbnail.
                if (!StringUtil.isBlank(currentSongId)) {
                    Bitmap bitmap = coverBitmap == null
                            ? BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon)
                            : coverBitmap;

                    new MSharePopUpWindow(PlayerActivity.this, ThumbnailUtils.extractThumbnail(bitmap, 100, 100),
                            songName, currentSongId, singerName).showPopUpWindow(findViewById(R.id.player_main),
                            new WbShareHandler(PlayerActivity.this), ChatApplication.wxApi);
                }
                break;

            case R.id.player_songlist:
                // A new popup is built on each click and kept in playListDialog, so status updates
                // can refresh its song id and play-mode icon while it is showing.
                playListDialog = new MyPlayListPopUpWindow(this);
                playListDialog.setPlayModeVisible(canSeek);
                // Modes other than 2, 4 and 5 set no icon in the popup.
                switch (playMode) {
                    case 2:
                        playListDialog.setPlayModeImg(R.drawable.player_single_click);
                        break;
                    case 4:
                        playListDialog.setPlayModeImg(R.drawable.player_order_click);
                        break;
                    case 5:
                        playListDialog.setPlayModeImg(R.drawable.player_random_click);
                        break;
                }
                playListDialog.addListener(new PlayListItemListener(this));
                playListDialog.showPopUpWindow(findViewById(R.id.player_main), playList, songInfo, currentSongId);
                break;

            // The play-mode control inside the play-list popup shares this handler and cycles the
            // same mode.
            case R.id.show_playlist_playmode:
            case R.id.player_mode:
                switchPlayMode();
                break;

            case R.id.player_pre:
                CloudCmdManager.getInstance().sendPrevSongCmd();
                break;

            case R.id.player_next:
                CloudCmdManager.getInstance().sendNextSongCmd();
                break;

            case R.id.palyer_playorpause:
                // Play-state syncing is paused for 3 seconds, restarted on each click, so the
                // local toggle shows at once and is not reverted by a report that predates the
                // command.
                syncPlayState = false;
                handler.removeCallbacks(hidePlayPauseRunnable);
                handler.postDelayed(hidePlayPauseRunnable, 3000L);

                // The branch follows the local playing flag, not a fresh device state, so two
                // quick clicks send pause and then play.
                if (playing) {
                    playing = false;
                    CloudCmdManager.getInstance().sendPauseCmd();

                    handler.removeCallbacks(progressRunnable);
                    // 图标改为“播放”
                    playPauseButton.setImageResource(R.drawable.player_play_normal);

                    // CD旋转动画
                    if (discRotateAnim != null) {
                        singerImage.clearAnimation();
                        discRotateAnim = null;
                    }

                    // CD背景旋转动画
                    if (bgRotateAnim != null) {
                        cdBgImage.clearAnimation();
                        bgRotateAnim = null;
                    }
                } else {
                    playing = true;
                    CloudCmdManager.getInstance().sendPlayCmd();

                    startProgressUpdates();

                    playPauseButton.setImageResource(R.drawable.player_pause_normal);

                    // CD旋转动画
                    if (discRotateAnim == null) {
                        discRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
                        LinearInterpolator lin = new LinearInterpolator();
                        discRotateAnim.setInterpolator(lin);
                        singerImage.startAnimation(discRotateAnim);
                    }

                    // CD背景旋转动画
                    if (bgRotateAnim == null) {
                        bgRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
                        LinearInterpolator lin = new LinearInterpolator();
                        bgRotateAnim.setInterpolator(lin);
                        cdBgImage.startAnimation(bgRotateAnim);
                    }
                }
                break;

            case R.id.player_add_to_like:
                // The target song is captured at click time. A blank id makes the click do
                // nothing.
                likeSongId = currentSongId;
                if (StringUtil.isNotBlank(likeSongId)) {
                    // Any queued like request is dropped, so only one is posted per click.
                    handler.removeCallbacks(likeRunnable);
                    // The icon flips at once. likeRunnable then sends the request based on the new
                    // liked value.
                    if (liked) {
                        liked = false;
                        likeButton.setImageResource(R.drawable.player_unlike_click);
                    } else {
                        liked = true;
                        likeButton.setImageResource(R.drawable.player_like_click);
                    }
                    handler.post(likeRunnable);
                }
                break;

            case R.id.player_add_to_menu:
                if (!StringUtil.isBlank(currentSongId)) {
                    Intent intent = new Intent(this, AddToPlayListActivity.class);
                    Bundle bundle = new Bundle();
                    // The song id goes in as a Serializable, and a JSON list holding one SongItem
                    // goes under "collector_remark".
                    bundle.putSerializable("addtoplaylist_residlist", currentSongId);

                    List<SongItem> dataBeans = new ArrayList<SongItem>();
                    SongItem songItem = new SongItem(currentSongId, songName, currentAlbumId, singerName);
                    dataBeans.add(songItem);

                    bundle.putString("collector_remark", JsonUtil.toJson(dataBeans));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 切换播放模式
     */
    final void switchPlayMode() {
        // Play-mode syncing is paused and resumed 3 seconds after the last click, so a device
        // report cannot undo the new mode in the meantime.
        syncPlayMode = false;
        handler.removeCallbacks(hidePlayModeRunnable);
        handler.postDelayed(hidePlayModeRunnable, 3000L);
        // Each step reports the old and new mode to StatsReporter, sends the command, then updates
        // local state and icon. For example, mode 4 becomes 5.
        switch (playMode) {
            case 4:
                StatsReporter.getInstance().reportPlayStyle(PlayerActivity.this, playMode, 5);
                setPlayMode(5);
                playMode = 5;
                updatePlayModeView(5);
                break;

            case 5:
                StatsReporter.getInstance().reportPlayStyle(PlayerActivity.this, playMode, 2);
                setPlayMode(2);
                playMode = 2;
                updatePlayModeView(2);
                break;

            case 2:
                StatsReporter.getInstance().reportPlayStyle(PlayerActivity.this, playMode, 4);
                setPlayMode(4);
                playMode = 4;
                updatePlayModeView(4);
                break;
        }
    }

    /**
     * Sends only the command; the local mode and icon are updated by the caller.
     */
    private static void setPlayMode(int mode) {
        CloudCmdManager.getInstance().sendSetPlayModeCmd(mode);
    }

    /**
     * LikeResponseCallback gets the song id along with the request so the answer can be tied to
     * that song.
     */
    private void likeSong(String songId) {
        httpRequester.request("like", songId, new LikeResponseCallback(this, songId));
    }

    /**
     * 查询歌曲的其他信息
     * 
     * @param songId
     * @param songIdName
     * @param singerId
     */
    final void queryOtherSongInfo(String songId, String songIdName, String singerId) {
        if (voiceHelper == null) {
            voiceHelper = new VoiceHelper();
        }

        UnderstandRequest understandRequest = new UnderstandRequest();
        understandRequest.songId = songId;
        understandRequest.appId = ChatApplication.appId;

        UnderstandRequestWrapper wrapper = new UnderstandRequestWrapper(understandRequest);
        String json = JsonUtil.toJson(wrapper);

        TextUnderstander textUnderstander = TextUnderstander.createTextUnderstander(this, null);

        // 设置语义理解的领域
        textUnderstander.setParameter("domain", "iat");

        // 设置语义理解需要的参数
        textUnderstander.setParameter("params", "doit=" + "qrysongotherinfo");

        textUnderstander.understandText(json, new QueryOtherSongCallback(this, songId, songIdName, singerId));
    }

    /**
     * Visibility depends on songState and not on mode: the button shows only for state 1. An open
     * play-list popup is kept in step for both visibility and icon.
     */
    private void updatePlayModeView(int mode) {
        if (songState != 1) {
            playModeButton.setVisibility(View.INVISIBLE);
            if (null != playListDialog && playListDialog.isShowing()) {
                playListDialog.setPlayModeVisible(false);
            }
        } else {
            playModeButton.setVisibility(View.VISIBLE);
            if (null != playListDialog && playListDialog.isShowing()) {
                playListDialog.setPlayModeVisible(true);
            }
        }
        // Modes other than 4, 5 and 2 leave the current icon unchanged.
        switch (mode) {
            case 4:
                playModeButton.setImageResource(R.drawable.player_order_click);
                if (null != playListDialog && playListDialog.isShowing()) {
                    playListDialog.setPlayModeImg(R.drawable.player_order_click);
                }
                break;

            case 5:
                playModeButton.setImageResource(R.drawable.player_random_click);
                if (null != playListDialog && playListDialog.isShowing()) {
                    playListDialog.setPlayModeImg(R.drawable.player_random_click);
                }
                break;

            case 2:
                playModeButton.setImageResource(R.drawable.player_single_click);
                if (null != playListDialog && playListDialog.isShowing()) {
                    playListDialog.setPlayModeImg(R.drawable.player_single_click);
                }
                break;
        }
    }

    final void loadCover(final String imgUrl) {
        Log.v(TAG, "imgUrl : " + imgUrl);
        // The disc shows the default image while loading and if loading fails. An empty URL
        // therefore leaves the default disc.
        ImageLoader.getInstance().display(imgUrl, singerImage, R.drawable.cd_default_img,
                R.drawable.cd_default_img);
        // coverBitmap can be null when the image is not yet cached; sharing then uses the default
        // icon.
        coverBitmap = ImageLoader.getInstance().getBitmap(imgUrl);
        if (!StringUtil.isEmpty((CharSequence) imgUrl)) {
            // The blurred background is cached under the URL plus "temp". If it is missing,
            // CoverLoadCallback handles the async load; otherwise the cached bitmap becomes the
            // background at once.
            blurBitmap = ImageLoader.getInstance().getBitmap(imgUrl + "temp");
            if (blurBitmap == null) {
                ImageLoader.getInstance().loader.load(imgUrl, new CoverLoadCallback(this, imgUrl));
            } else {
                mainLayout.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            }
        } else {
            // An empty URL resets the background to the default image, which is how an album
            // change clears the old cover.
            mainLayout.setBackgroundResource(R.drawable.player_bg);
        }
    }

    /**
     * Removing before posting keeps a single progress loop running. Without it, repeated play
     * reports or clicks would stack loops and update progress several times per tick.
     */
    final void startProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * This field is initialized in declaration order with the others, before onCreate runs, so
     * startProgressUpdates never sees it null.
     */
    Runnable progressRunnable = new ProgressRunnable(this);

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);

        // Status updates arrive only while the activity is resumed. The state request right after
        // registering refreshes the screen without waiting for the next change.
        CloudCmdManager.getInstance().addListener(playStateListener);

        CloudCmdManager.getInstance().requestVboxState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);

        // Removed here to match addListener in onResume, so a paused activity gets no status
        // callbacks.
        CloudCmdManager.getInstance().removeListener(playStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the progress loop so it does not keep running through the handler after
        // destruction.
        handler.removeCallbacks(progressRunnable);
        lrcView.reset();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 show success, cancel and failure with the SDK's message. Any
        // other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
                break;
            case 1:
                ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
                break;
            case 2:
                ToastUtil.showText(getString(R.string.weibosdk_demo_toast_share_failed)
                        + "Error Message: " + baseResp.errMsg);
                break;
        }
    }
}

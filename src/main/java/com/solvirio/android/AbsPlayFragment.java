/*
 * Base screen for a player fragment that drives playback either on a remote device through
 * CloudCmdManager or on a local ExoCachePlayerController when a Bluetooth headset is both linked
 * and selected. Clicks become commands for one of those two targets, and incoming VboxState
 * snapshots flow back through the update methods into the title, seek bar, time labels and icons.
 * A single Handler carries icon messages, a one-second progress ticker and three delayed tasks
 * that re-enable seeking, mode switching and play/pause. Those three flags stay false for a while
 * after a user action, so stale device state cannot undo the optimistic UI. Subclasses supply the
 * pager pages, song list, cover page and like/refresh behaviour through the abstract methods.
 */
package com.solvirio.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.BlurPostprocessor;
import com.iflytek.image.FrescoHelper;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ActivityAnimation;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.AddToPlayListPopWindow;
import com.iflytek.vbox.android.view.MSharePopUpWindow;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.MusicPlaylist;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.solvirio.android.data.SongGroupInfo;
import com.solvirio.android.data.StatsReporter;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPlayFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Static, so one list, two indexes and one playlist are shared by every instance for the life
     * of the process; both indexes start at -1.
     */
    public static List<RemoteSong> remoteSongs = new ArrayList<>();
    public static int currentIndex = -1;
    public static int playingIndex = -1;
    public static MusicPlaylist musicPlaylist = new MusicPlaylist();

    public String pendingSongId;
    public int unusedCounter;
    /**
     * Position of the playhead in seconds, advanced by progressTask, overwritten by updateProgress
     * unless a seek is pending, and set directly by the seek bar and setProgressAndDuration.
     */
    protected float progressSeconds;
    protected ImageView songListButton;
    protected ImageView menuButton;
    protected ImageView likeButton;
    protected ImageView modeButton;
    protected ImageView voiceButton;
    protected ImageView nextButton;
    protected ImageView playPauseButton;
    protected ImageView prevButton;
    protected SeekBar seekBar;
    protected TextView totalTimeView;
    protected TextView currentTimeView;
    protected View thirdIndex;
    protected View secondIndex;
    protected View firstIndex;
    protected LinearLayout progressLayout;
    protected ViewPager viewPager;
    protected ImageView shareButton;
    protected SimpleDraweeView coverView;
    protected TextView singerView;
    protected TextView titleView;
    protected ImageView backButton;
    protected View mainLayout;
    private String logTag = "kmv";
    protected String songId = "";
    protected String songName = "";
    protected String singerName = "";
    protected String singerId = "";
    protected String songListId = "";
    /**
     * Play mode code; switchPlayMode cycles it 2, 4, 5 and back to 2, and updatePlayModeIcon maps
     * those three to the single, order and random icons.
     */
    protected int playMode = 4;
    protected boolean likeChecked = false;
    protected boolean txFavorite = false;
    /**
     * These three flags are briefly cleared after a user seek, mode switch or play/pause, so that
     * incoming device state is ignored until the reset task sets them back to true.
     */
    protected boolean seekAllowed = true;
    protected boolean modeSwitchAllowed = true;
    protected boolean playPauseAllowed = true;
    public boolean playing = false;
    protected SongEntity currentSong;
    /**
     * Track length in seconds taken from device state; zero makes progressTask stop capping the
     * display.
     */
    protected float durationSeconds;
    protected ReqManager reqManager;
    protected boolean created = false;
    public FragmentListPagerAdapter pagerAdapter;
    protected View rootView;
    private WbShareHandler shareHandler;
    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment;
     * every posted runnable and message below therefore touches views on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // The like icon from this message is applied only while pendingSongId is blank,
                // whereas message 150522 applies it unconditionally.
                case 150520:
                    if (StringUtil.isBlank(pendingSongId)) {
                        setLikeIcon(message);
                    }
                    break;
                case 150521:
                    setSubscribeIcon(message);
                    break;
                case 150522:
                    setLikeIcon(message);
                    break;
            }
        }

        private void setLikeIcon(Message message) {
            // message.obj must be a Boolean; any other object throws ClassCastException and null
            // throws NullPointerException on unboxing.
            boolean isSubscribed = ((Boolean) message.obj).booleanValue();
            int likeIconResId = isSubscribed ? R.drawable.player_like_click
                    : R.drawable.player_unlike_click;
            likeButton.setImageResource(likeIconResId);
        }


        // Puts the subscribe or unsubscribe drawable on the same likeButton that setLikeIcon uses,
        // so whichever message arrives last decides the icon.
        private void setSubscribeIcon(Message message) {
            boolean isSubscribed = ((Boolean) message.obj).booleanValue();
            int likeIconResId = isSubscribed ? R.drawable.player_subscribe_click
                    : R.drawable.player_unsubscribe_click;
            likeButton.setImageResource(likeIconResId);

        }
    };

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Only the finger release acts, and only onStopTrackingTouch is handled, so dragging
        // itself sends nothing; the final position goes either to the local player or to the
        // device.
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing seekAllowed stops updateProgress from overwriting progressSeconds with the
            // device's older position while the seek is being carried out.
            AbsPlayFragment.this.seekAllowed = false;
            progressSeconds = seekBar.getProgress();
            LogUtil.w(logTag, "onStopTrackingTouch = " + seekBar.getProgress());

            if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                ExoCachePlayerController.getInstance().Seek(seekBar.getProgress());
            } else {
                CloudCmdManager.getInstance().sendSetSeekCmd(seekBar.getProgress());
            }
            // When the thumb is dropped exactly at the end (e.g. progress 245 with durationSeconds
            // 245.0), seeking is re-enabled after 100 ms; any other drop position waits 3000 ms
            // for the device to report its new position.
            if (seekBar.getProgress() == (int) durationSeconds) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbsPlayFragment.this.seekAllowed = true;
                    }
                }, 100);
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        seekAllowed = true;

                    }
                }, 3000);

            }

        }
    };

    Runnable modeResetTask = new Runnable() {
        @Override
        public void run() {

            AbsPlayFragment.this.modeSwitchAllowed = true;
        }
    };

    Runnable playPauseResetTask = new Runnable() {
        @Override
        public void run() {
            AbsPlayFragment.this.playPauseAllowed = true;
        }
    };
    /**
     * Ticks once a second while playing: it adds one second, reports milliseconds to onTick,
     * reposts itself, then updates the labels. The repost comes before the view updates, so the
     * chain runs until removeCallbacks(progressTask) stops it.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            progressSeconds++;
            onTick((int) (progressSeconds * 1000), true, false);
            handler.postDelayed(progressTask, 1000);
            if (durationSeconds != 0) {
                // With durationSeconds 180 and progress 179 the tick moves to 180 and is shown; at
                // 181 the counter keeps growing, but the label and bar stay at 180.
                if (progressSeconds <= durationSeconds) {
                    currentTimeView.setText(Util.secToTime((int) progressSeconds));
                    seekBar.setProgress((int) progressSeconds);
                }
            } else {
                // Without a known duration the progress is not capped
                currentTimeView.setText(Util.secToTime((int) progressSeconds));
                seekBar.setProgress((int) progressSeconds);
            }

        }
    };

    /**
     * Cover background listener: a blank URL falls back to the player_bg resource, otherwise
     * Fresco shows the image through a BlurPostprocessor built with 25.
     */
    PlaySongImageFragment.ImageUrlListener coverListener = new PlaySongImageFragment.ImageUrlListener() {
        @Override
        public void onImageUrlChanged(String url) {
            if (StringUtil.isBlank(url)) {
                coverView.setBackgroundResource(R.drawable.player_bg);
            } else {
                BlurPostprocessor blurPostprocessor = new BlurPostprocessor(
                        getActivity(), 25);

                FrescoHelper.disPlayBlurImg(coverView, url, blurPostprocessor);
            }
        }
    };

    /**
     * Views are bound before listeners and the pager are set up, because both of those read the
     * view fields; created turns true only after initContent, so isCreated reports a fully built
     * screen.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play, null);
        bindViews();
        bindListeners();
        initPager();
        initContent();
        created = true;
        return rootView;
    }

    public boolean isCreated() {
        return created;
    }

    public String getSongId() {
        return songId;
    }

    /**
     * Most transport buttons follow one three-way rule: headset linked and selected goes to the
     * local player, no headset selected goes to the device (usually after a sleep check), and
     * selected but not linked only shows the headset tip toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_back:
                // Finishes the host activity and then applies the bottom-out exit animation to it.
                getActivity().finish();
                ActivityAnimation.startBottomOutAnimation(getActivity());
                break;
            case R.id.play_share:
                this.share();
                break;
            case R.id.play_pre:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    ExoCachePlayerController.getInstance().preSong("source_app_keystroke");
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (this.checkNotSleeping())
                        CloudCmdManager.getInstance().sendPrevSongCmd();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.paly_playorpause:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    // In local mode the toggle runs only when the player reports it can switch,
                    // and any running voice task is stopped first.
                    if (ExoCachePlayerController.getInstance().isCanPauseToPlay()) {
                        handler.removeMessages(39);
                        VoiceController.getInstance().stopTask();
                        this.togglePlayPause();
                    }
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (this.checkNotSleeping())
                        this.togglePlayback();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.play_next:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    ExoCachePlayerController.getInstance().nextSong("source_app_keystroke");
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (this.checkNotSleeping())
                        CloudCmdManager.getInstance().sendNextSongCmd();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.play_voice:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    this.showVoice();
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (this.checkNotSleeping())
                        this.showVoice();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.play_mode:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    this.switchPlayMode();
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (this.checkNotSleeping())
                        this.switchPlayMode();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.play_add_to_like:
                // Unlike the other device branches, the like toggle does not check whether the
                // device is asleep.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    this.toggleLike();
                } else if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    this.toggleLike();
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
                break;
            case R.id.play_add_to_menu:
                this.addToPlaylist();
                break;
            case R.id.play_songlist:
                // Opening the song list is blocked while the device sleeps, even in headset mode.
                if (this.checkNotSleeping())
                    this.openSongList();
                break;
        }

    }

    /**
     * getString throws when the fragment is not attached, so callers that may run after detach,
     * such as toasts from delayed paths, get an empty string instead.
     */
    public String getStringSafe(int resId) {
        return isAdded() ? getString(resId) : "";
    }

    /**
     * Shows the sleep toast and returns false when the device reports it is asleep; returns true
     * otherwise.
     */
    private boolean checkNotSleeping() {
        if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getStringSafe(R.string.vbox_offline_sleep));
            return false;
        }
        return true;
    }

    protected void applySong(SongEntity song) {
        // changeSong must run before currentSong and songId are updated, because it detects a new
        // song by comparing the incoming id with the old songId; assigning first would skip its
        // like reset and refresh.
        changeSong(song);
        currentSong = song;
        if (this.currentSong != null) {
            // Each field is copied only when non-blank, so a partial entity keeps the earlier id,
            // singer, name or list values rather than blanking them.
            if (StringUtil.isNotBlank(currentSong.songId)) {
                songId = currentSong.songId;
            }
            if (StringUtil.isNotBlank(currentSong.singerid)) {
                singerId = currentSong.singerid;
            }
            if (StringUtil.isNotBlank(currentSong.songName)) {
                this.songName = currentSong.songName;
            }
            if (StringUtil.isNotBlank(currentSong.singerName)) {
                this.singerName = currentSong.singerName;
            }
            if (StringUtil.isNotBlank(currentSong.ownerSongList)) {
                songListId = currentSong.ownerSongList;
            }
        }
    }

    protected void updateProgress(VboxState vboxState) {
        // Device progress is applied unless local playback is active, that is, unless the headset
        // is linked and selected and the local player is playing.
        if (!BlueConnectController.getInstance().mIsLinkBlueHeadset
                || !BlueConnectController.getInstance().mIsSelectBlueHeadset
                || !ExoCachePlayerController.getInstance().mIsPlaying) {
            // A pending user seek keeps its own position; duration and seek-bar max are still
            // refreshed.
            if (seekAllowed) {
                this.progressSeconds = vboxState.getProgress();
            }
            this.durationSeconds = vboxState.getDuration();
            totalTimeView.setText(Util.secToTime((int) durationSeconds));
            this.seekBar.setMax((int) this.durationSeconds);
            // A zero position gets "00:00" explicitly, because progressTask may not be running to
            // fill in the label.
            if (progressSeconds == 0) {
                this.currentTimeView.setText("00:00");
            }
        }
    }

    /**
     * Hook called by progressTask with the position in milliseconds; empty here for subclasses to
     * override.
     */
    protected void onTick(int progress, boolean vbox, boolean baseTime) {

    }

    /**
     * In headset mode the reported mode is always taken and mirrored into the local player; in
     * device mode it is ignored for 3 seconds after a user switch, so the new icon is not reverted
     * by stale state.
     */
    protected void applyPlayMode(VboxState vboxState) {
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            this.playMode = vboxState.getPlaymode();
            ExoCachePlayerController.getInstance().mCurrPlaymode = playMode;
            updatePlayModeIcon(playMode);
        } else {
            if (modeSwitchAllowed) {
                this.playMode = vboxState.getPlaymode();
                updatePlayModeIcon(playMode);
            }
        }
    }

    /**
     * The title takes currentSong's name when its id is blank or differs from songId, and keeps
     * the stored name when the ids match; with no current song it becomes empty.
     */
    protected void updateSongName(VboxState state) {
        if (currentSong != null) {
            if (StringUtil.isNotBlank(currentSong.songId) && !songId.equals(currentSong.songId)) {
                songName = currentSong.songName;
            } else if (StringUtil.isBlank(currentSong.songId)) {
                songName = currentSong.songName;
            }
        } else {
            songName = "";
        }
        // The title is rewritten only when it differs ignoring case, which avoids redundant
        // setText calls on every state update.
        if (!songName.equalsIgnoreCase(titleView.getText().toString())) {
            setTitle(songName);
        }
    }

    protected void updateSingerName(SongEntity lastSong) {
        if (lastSong != null) {
            String artist = lastSong.singerName;
            if (StringUtil.isNotBlank(artist)) {
                singerName = artist;
            } else {
                singerName = "";
            }
        } else {
            singerName = "";
        }
        singerView.setText(singerName);
    }

    /**
     * Play state 3 counts as playing: it starts the ticker and shows the pause icon; any other
     * state freezes the labels at progressSeconds and stops the ticker. Both paths are skipped
     * while playPauseAllowed is false, and in headset mode they run only while the local player is
     * playing.
     */
    protected void updatePlayState(VboxState vboxState) {
        boolean playing = true;
        if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (ExoCachePlayerController.getInstance().mIsPlaying) {
                if (playPauseAllowed) {
                    if (3 == vboxState.getPlaystate()) {
                        startProgressTicker();
                        setPlaying(playing);
                        this.playPauseButton.setImageResource(R.drawable.player_pause_click);
                    } else {
                        playing = false;
                        currentTimeView.setText(Util.secToTime((int) progressSeconds));
                        seekBar.setProgress((int) progressSeconds);
                        handler.removeCallbacks(progressTask);
                        setPlaying(playing);
                        this.playPauseButton.setImageResource(R.drawable.player_play_click);
                    }
                }
            }
        } else {
            if (playPauseAllowed) {
                if (3 == vboxState.getPlaystate()) {
                    startProgressTicker();
                    setPlaying(playing);
                    this.playPauseButton.setImageResource(R.drawable.player_pause_click);
                } else {
                    playing = false;
                    currentTimeView.setText(Util.secToTime((int) this.progressSeconds));
                    this.seekBar.setProgress((int) this.progressSeconds);
                    handler.removeCallbacks(progressTask);
                    setPlaying(playing);
                    this.playPauseButton.setImageResource(R.drawable.player_play_click);
                }
            }
        }
    }

    /**
     * The listener is notified only on a real change, so repeated state updates with the same
     * value send no callbacks.
     */
    protected void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            if (likeListener != null) {
                likeListener.onLikeChanged(this.playing);
            }
        }
    }

    /**
     * Passes the song to the subclass's song list page; getSongListFragment must not return null
     * here.
     */
    protected void dispatchSong(SongEntity lastSong) {
        getSongListFragment().setCurrentSong(lastSong);
    }

    protected abstract PlaySongListFragment getSongListFragment();

    protected void hideThirdIndex() {
        this.thirdIndex.setVisibility(View.GONE);
    }

    protected void hideProgressLayout() {
        this.progressLayout.setVisibility(View.INVISIBLE);
    }

    protected void hideModeAndMenu() {
        this.modeButton.setVisibility(View.INVISIBLE);
        this.menuButton.setVisibility(View.INVISIBLE);
    }

    protected void hideModeButton() {
        this.modeButton.setVisibility(View.INVISIBLE);
    }

    protected void showModeButton() {
        this.modeButton.setVisibility(View.VISIBLE);
    }

    protected void hideMenuButton() {
        this.menuButton.setVisibility(View.INVISIBLE);
    }

    protected void showMenuButton() {
        this.menuButton.setVisibility(View.VISIBLE);
    }

    protected void hideShare() {
        shareButton.setVisibility(View.INVISIBLE);
    }

    protected void hideShareButton() {
        this.shareButton.setVisibility(View.INVISIBLE);
    }
    protected void hideLikeButton() {
        this.likeButton.setVisibility(View.INVISIBLE);
    }

    protected void showLikeButton() {
        this.likeButton.setVisibility(View.VISIBLE);
    }


    /**
     * The three index views act as page dots: exactly one gets the selected shape. The isAdded
     * check avoids touching resources after the fragment is detached.
     */
    protected void selectFirstIndex() {
        if (isAdded()) {
            firstIndex.setBackgroundResource(R.drawable.shape_view_pager_selected_index);
            secondIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
            thirdIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
        }
    }

    protected void selectSecondIndex() {
        if (isAdded()) {
            firstIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
            secondIndex.setBackgroundResource(R.drawable.shape_view_pager_selected_index);
            thirdIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
        }
    }

    protected void selectThirdIndex() {
        if (isAdded()) {
            firstIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
            secondIndex.setBackgroundResource(R.drawable.shape_view_pager_unselected_index);
            thirdIndex.setBackgroundResource(R.drawable.shape_view_pager_selected_index);
        }
    }

    protected void setTitle(String songName) {
        titleView.setText(songName);
    }

    protected abstract void onPlayPageSelected(int position);

    /**
     * Removing first guarantees a single ticker chain; posting again without it would start a
     * second loop and advance the time twice per second.
     */
    protected void startProgressTicker() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }


    private void bindViews() {
        coverView = (SimpleDraweeView) rootView
                .findViewById(R.id.ll_play_main_drawee);
        mainLayout = rootView.findViewById(R.id.ll_play_main);
        backButton = (ImageView) rootView.findViewById(R.id.play_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        singerView = (TextView) rootView.findViewById(R.id.tv_singer_name);
        shareButton = (ImageView) rootView.findViewById(R.id.play_share);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        progressLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_play_progress);
        firstIndex = rootView.findViewById(R.id.first_index);
        secondIndex = rootView.findViewById(R.id.second_index);
        thirdIndex = rootView.findViewById(R.id.third_index);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.play_seek_bar);
        prevButton = (ImageView) rootView.findViewById(R.id.play_pre);
        playPauseButton = (ImageView) rootView.findViewById(R.id.paly_playorpause);
        nextButton = (ImageView) rootView.findViewById(R.id.play_next);
        voiceButton = (ImageView) rootView.findViewById(R.id.play_voice);
        modeButton = (ImageView) rootView.findViewById(R.id.play_mode);
        likeButton = (ImageView) rootView.findViewById(R.id.play_add_to_like);
        menuButton = (ImageView) rootView.findViewById(R.id.play_add_to_menu);
        songListButton = (ImageView) rootView.findViewById(R.id.play_songlist);
    }


    protected abstract void initContent();

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(seekListener);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        songListButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    /**
     * Creates the request manager and the pager adapter on the child fragment manager, and
     * forwards page selection to onPlayPageSelected.
     */
    public void initPager() {
        reqManager = new ReqManager();
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        // An offscreen limit of 2 keeps up to two pages on each side of the current one alive, so
        // their state is not rebuilt on swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AbsPlayFragment.this.onPlayPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Assumes the host activity is a PlayActivity; any other host throws ClassCastException.
     */
    private void showVoice() {
        PlayActivity activity = (PlayActivity) getActivity();
        activity.showVolumePanel();

    }

    /**
     * Sharing needs a song id; the cover page's bitmap, or the default share icon if it has none,
     * is reduced to a 100 by 100 thumbnail for the popup. A new share handler is created on each
     * share and kept in the field.
     */
    private void share() {
        if (!StringUtil.isEmpty(songId)) {
            Bitmap bitmap = getCoverFragment().getSongBitmap();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.share_default_icon);
            }
            MSharePopUpWindow sharePop = new MSharePopUpWindow(getActivity(),
                    ThumbnailUtils.extractThumbnail(bitmap, 100, 100),
                    songName, songId, singerName);
            shareHandler = new WbShareHandler(getActivity());
            sharePop.showPopUpWindow(rootView, shareHandler, ChatApplication.wxApi);
        }
    }

    /**
     * The popup is sized to half of the second value from DensityUtils.getScreenSize, and the
     * current song is sent as a one-element SongGroupInfo list serialized to JSON.
     */
    private void addToPlaylist() {
        if (!StringUtil.isEmpty(songId)) {
            AddToPlayListPopWindow addPopWindow = new AddToPlayListPopWindow(
                    getActivity(), DensityUtils.getScreenSize(getActivity())[1] / 2);
            List<SongGroupInfo> songGroup = new ArrayList<>();
            SongGroupInfo songGroupInfo = new SongGroupInfo(songId, songName, singerId, singerName);
            songGroup.add(songGroupInfo);
            addPopWindow.showPopUpWindow(rootView, currentSong, songId, JsonUtil.toJson(songGroup));
        }
    }

    /**
     * Locks device mode updates for 3 seconds, restarting the timer on repeated taps, then
     * advances 2 to 4, 4 to 5, 5 to 2; any other code changes nothing but still starts the lock.
     */
    private void switchPlayMode() {
        modeSwitchAllowed = false;
        handler.removeCallbacks(modeResetTask);
        handler.postDelayed(modeResetTask, 3000);
        switch (playMode) {
            case 2:
                setPlayMode(4);
                ToastUtil.toast(getStringSafe(R.string.play_mode_order));
                break;
            case 4:
                setPlayMode(5);
                ToastUtil.toast(getStringSafe(R.string.play_mode_random));
                break;
            case 5:
                setPlayMode(2);
                ToastUtil.toast(getStringSafe(R.string.play_mode_single));
                break;
        }
    }

    private void setPlayMode(int newPlayMode) {
        ExoCachePlayerController.getInstance().mCurrPlaymode = newPlayMode;
        // The stats report reads playMode before it is overwritten, so it receives both the old
        // and the new mode; the local player and the device are told the new mode in either
        // playback route.
        StatsReporter.getInstance().reportPlayStyle(getActivity(), playMode, newPlayMode);
        CloudCmdManager.getInstance().sendSetPlayModeCmd(newPlayMode);
        playMode = newPlayMode;
        updatePlayModeIcon(playMode);
    }

    /**
     * In device mode the toggle needs a connected, awake device and otherwise returns after a
     * toast; it then locks play state updates for 3 seconds and flips the UI and ticker at once
     * instead of waiting for the device to confirm.
     */
    public void togglePlayback() {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset
                && BlueConnectController.getInstance().mIsLinkBlueHeadset) {

        } else {
            if (!CloudCmdManager.getInstance().isDesConnected()) {
                ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                return;
            } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                return;
            }

        }

        this.playPauseAllowed = false;
        handler.removeCallbacks(playPauseResetTask);
        handler.postDelayed(playPauseResetTask, 3000);
        if (playing) {
            setPlaying(false);
            CloudCmdManager.getInstance().sendPauseCmd();
            handler.removeCallbacks(progressTask);
            playPauseButton.setImageResource(R.drawable.player_play_normal);
        } else {
            setPlaying(true);
            CloudCmdManager.getInstance().sendPlayCmd();
            startProgressTicker();
            playPauseButton.setImageResource(R.drawable.player_pause_normal);
        }
    }

    public abstract void refresh();

    /**
     * Codes other than 2, 4 and 5 leave the current icon unchanged.
     */
    private void updatePlayModeIcon(int playmode) {
        switch (playmode) {
            case 2:
                modeButton.setImageResource(R.drawable.player_single_click);
                break;
            case 4:
                modeButton.setImageResource(R.drawable.player_order_click);
                break;
            case 5:
                modeButton.setImageResource(R.drawable.player_random_click);
                break;
        }

    }

    protected abstract List<Fragment> createFragments();

    /**
     * Acts only when the incoming id is non-blank and differs from songId ignoring case: it
     * records the id and owning list, resets the like state and icon, and lets the subclass
     * refresh. Null or same-song entities are ignored.
     */
    private void changeSong(SongEntity songEntity) {
        if (songEntity == null) {
            return;
        }
        if (StringUtil.isNotBlank(songEntity.songId)
                && !songId.equalsIgnoreCase(songEntity.songId)) {
            songId = songEntity.songId;
            if (StringUtil.isNotBlank(songEntity.ownerSongList)) {
                songListId = songEntity.ownerSongList;
            }
            likeChecked = false;
            likeButton.setImageResource(getUnlikedIcon());
            refresh();
        }
    }

    /**
     * Subclasses can override this to choose the icon shown after a song change.
     */
    protected int getUnlikedIcon() {
        return R.drawable.player_unsubscribe_click;
    }

    protected abstract void onSongBound(SongEntity lastSong);

    public void setLikeListener(LikeStateListener likeListener) {
        this.likeListener = likeListener;
    }

    protected abstract void openSongList();

    public abstract void onPlayingChanged(boolean state);

    public abstract void onProgressUpdated(float playedSeconds, float totalSeconds);

    protected abstract void toggleLike();

    public abstract void onStateUpdated(VboxState vboxState);

    protected abstract PlaySongImageFragment getCoverFragment();

    private LikeStateListener likeListener;

    @Override
    public void onDestroy() {
        // Drops the ticker, the reset tasks and pending icon messages, so none of them touch views
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    interface LikeStateListener {
        void onLikeChanged(boolean like);
    }

    /**
     * Applies duration before progress so the seek bar's max is already set when the progress is
     * placed on it.
     */
    protected void setProgressAndDuration(float progress, float duration) {
        this.durationSeconds = duration;
        totalTimeView.setText(Util.secToTime((int) durationSeconds));
        this.seekBar.setMax((int) durationSeconds);

        this.progressSeconds = progress;
        currentTimeView.setText(Util.secToTime((int) progressSeconds));
        seekBar.setProgress((int) progressSeconds);
        if (progressSeconds == 0) {
            currentTimeView.setText("00:00");
        }
    }


    /**
     * Local playback counterpart of togglePlayback: it updates the flag, the player, the ticker
     * and the icon together, without the 3-second lock used for device commands.
     */
    public void playLocal() {
        setPlaying(true);
        LogUtil.e("===========", "====================absplayfragment====================play");
        ExoCachePlayerController.getInstance().play();
        startProgressTicker();
        playPauseButton.setImageResource(R.drawable.player_pause_normal);
    }

    public void pauseLocal() {
        setPlaying(false);
        LogUtil.e("===========", "====================AbsPlayFragment====================pause");
        ExoCachePlayerController.getInstance().pause();
        handler.removeCallbacks(progressTask);
        playPauseButton.setImageResource(R.drawable.player_play_normal);
    }

    /**
     * Chooses the action from the cached playing flag rather than from the player, so the flag
     * must be kept in step through setPlaying.
     */
    public void togglePlayPause() {
        if (playing) {
            pauseLocal();
        } else {
            playLocal();
        }
    }

}

/*
 * Shows a bottom popup with a seek bar for adjusting volume, driven by bar drags, min/max icons or
 * hardware key events, all of which update currentVolume and go through applyVolume. applyVolume
 * moves the bar and sends the level either to the local music stream, when a Bluetooth headset is
 * both selected and linked, or as a cloud command. A single Handler runs a 3-second auto-hide and
 * a 3-second window during which isDismissAllowed reports false. Touching or dragging the popup
 * cancels the auto-hide. The device type fixes the range: 16, 12, the stream's own maximum, or 24.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;

public class VolumePopupController implements View.OnClickListener {

    private Activity activity;

    private PopupWindow popupWindow;

    private View popupView;

    private View anchorView;

    private LinearLayout voiceLayout;

    private SeekBar volumeSeekBar;

    private ImageView minVolumeIcon;

    private ImageView maxVolumeIcon;

    /**
     * Last chosen level. Key and icon paths keep it within 0 to the device maximum, but setVolume
     * stores whatever it is given.
     */
    private int currentVolume = 0;

    /**
     * Reported through isDismissAllowed. It is false until 3 seconds pass without a new volume
     * change.
     */
    private boolean dismissAllowed = true;

    /**
     * Handler() binds to the constructing thread's Looper, so the controller must be built on a
     * thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();

    public VolumePopupController(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;

        initPopup();
        // Must follow initPopup, which finds the views these listeners attach to.
        bindListeners();
    }

    private void initPopup() {
        // With no parent, the layout's root params are ignored; the window size is set explicitly
        // below instead.
        popupView = LayoutInflater.from(activity).inflate(R.layout.pop_volume, null);

        voiceLayout = (LinearLayout) popupView.findViewById(R.id.player_voice_layout);
        volumeSeekBar = (SeekBar) popupView.findViewById(R.id.voice_seekbar);
        minVolumeIcon = (ImageView) popupView.findViewById(R.id.iv_min_volume);
        maxVolumeIcon = (ImageView) popupView.findViewById(R.id.iv_max_volume);

        popupWindow = new PopupWindow(popupView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.IVBoxAnimationFade);
        // A background drawable is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears any pending auto-hide, so a later show() runs only its own 3-second
                // timer.
                handler.removeCallbacks(hideRunnable);
            }
        });

        // In the headset branch, both the range and the position come from the music stream. If
        // that lookup throws, the bar keeps its existing range.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02() 
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()) {
            volumeSeekBar.setMax(16);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
            volumeSeekBar.setMax(12);
        } else if (BlueConnectController.getInstance().mIsSelectBlueHeadset && 
                BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            try {
                AudioManager mAudioManager = (AudioManager) ChatApplication.globalContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setMax(maxVolume);
                volumeSeekBar.setProgress(current_volume);
            } catch (Exception e) {

            }
        } else {
            volumeSeekBar.setMax(24);
        }
    }

    private void bindListeners() {
        minVolumeIcon.setOnClickListener(this);
        maxVolumeIcon.setOnClickListener(this);

        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        voiceLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(hideRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning false below leaves the event to the seek bar, so dragging
                        // still works while the timer pauses.
                        handler.postDelayed(hideRunnable, 3 * 1000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Volume is sent only when a drag ends, so intermediate positions never reach the device.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            currentVolume = bar.getProgress();
            applyVolume();
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            handler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }
    };

    private Runnable allowDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowed = true;
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        // The popup hides after 3 seconds unless a touch or a volume change resets the timer.
        handler.postDelayed(hideRunnable, 3 * 1000);

        // With a headset, the stream volume may have changed elsewhere, so the bar and
        // currentVolume are re-read. Otherwise currentVolume keeps its last value.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && 
                BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            try {
                AudioManager mAudioManager = (AudioManager) ChatApplication.globalContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeSeekBar.setMax(maxVolume);
                volumeSeekBar.setProgress(current_volume);

                currentVolume = current_volume;
            } catch (Exception e) {

            }
        }
    }

    public void hide() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void increaseVolume(KeyEvent event) {
        // Acts on the first press and then every tenth auto-repeat. For example, holding the key
        // through repeat counts 0 to 25 raises the level three times, at 0, 10 and 20.
        if (event.getRepeatCount() % 10 == 0) {
            if (!isShowing()) {
                show();
            }

            // These caps mirror getMaxVolume.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02() || 
                    QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()) {
                if (currentVolume < 16) {
                    currentVolume++;
                }
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                if (currentVolume < 12) {
                    currentVolume++;
                }
            } else if (currentVolume < getMaxVolume()) {
                currentVolume++;
            }
            // Runs even at the cap, so the hide and dismiss timers still restart.
            applyVolume();
        }
    }

    public void decreaseVolume(KeyEvent event) {

        if (event.getRepeatCount() % 10 == 0) {
            if (!isShowing()) {
                show();
            }
            // The floor is 0 on every device type.
            if (currentVolume > 0) {
                currentVolume--;
            }
            applyVolume();
        }
    }

    public boolean isDismissAllowed() {
        return dismissAllowed;
    }

    /**
     * Updates state and bar only. Nothing is sent to the device and no timers change.
     */
    public void setVolume(int volume) {
        currentVolume = volume;
        volumeSeekBar.setProgress(volume);
    }

    public void applyVolume() {
        // An out-of-range level skips only the bar and device update. For example, setVolume(30)
        // on a 24-step device followed by applyVolume sends nothing but still resets both timers.
        if (currentVolume <= getMaxVolume() && currentVolume >= 0) {
            volumeSeekBar.setProgress(currentVolume);
            applyDeviceVolume(currentVolume);
        }

        // Removing before posting keeps one pending callback, so dismissal is re-allowed 3 seconds
        // after the last change rather than the first.
        handler.removeCallbacks(allowDismissRunnable);
        dismissAllowed = false;

        handler.postDelayed(allowDismissRunnable, 3 * 1000);

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3 * 1000);
    }

    public int getMaxVolume() {
        int max_volume;
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02() 
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()) {
            max_volume = 16;
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
            max_volume = 12;
        } else if (BlueConnectController.getInstance().mIsSelectBlueHeadset && 
                BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            // This is the value returned if the AudioManager lookup throws.
            max_volume = 100;
            try {
                AudioManager mAudioManager = (AudioManager) ChatApplication.globalContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {

            }
        } else {
            max_volume = 24;
        }
        return max_volume;
    }

    private void setMinVolume() {
        currentVolume = 0;
        applyVolume();
    }

    private void setMaxVolume() {
        currentVolume = getMaxVolume();
        applyVolume();
    }

    private void applyDeviceVolume(int volume) {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset && 
                BlueConnectController.getInstance().mIsLinkBlueHeadset) {
            try {
                AudioManager mAudioManager = (AudioManager) ChatApplication.globalContext()
                        .getSystemService(Context.AUDIO_SERVICE);

                // FLAG_PLAY_SOUND makes the platform play its volume feedback tone.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                        AudioManager.FLAG_PLAY_SOUND);
            } catch (Exception e) {

            }
        } else {
            // Without a linked headset, the level goes out as a cloud command instead of changing
            // local audio.
            CloudCmdManager.getInstance().sendSetVolumeCmd(volume);
        }
    }

    @Override
    public void onClick(View v) {
        // Both icons jump straight to an end of the range and then apply it like any other change.
        switch (v.getId()) {
            case R.id.iv_min_volume:
                setMinVolume();
                break;

            case R.id.iv_max_volume:
                setMaxVolume();
                break;
        }
    }

}

/*
 * Lets the user set or cancel a device sleep timer and shows its countdown. minutes and seconds
 * hold the current timer and double as the mode switch: both zero means idle with the hour and
 * minute wheels shown, anything else means counting down. While the activity is resumed, the
 * device's own timer arrives through onSleepTime and picks the state. The start/cancel button
 * sends a new duration, or -1, to the device and switches state locally without waiting for a
 * reply. During the countdown, tickRunnable lowers remainingSeconds once a second on the
 * activity's Handler and closes the screen at zero; a device change with issleep 0 also closes it.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.CountDownView;
import com.iflytek.vbox.android.view.wheel.NumericWheelAdapter;
import com.iflytek.vbox.android.view.wheel.OnWheelScrollListener;
import com.iflytek.vbox.android.view.wheel.WheelView;
import com.iflytek.vbox.embedded.cloudcmd.ChangeState;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SleepTime;

public class VboxTimingActivity extends BaseTitleActivity implements View.OnClickListener, BaseTitleActivity.BackClickListener {
    private View contentView;
    private CountDownView countDownView;
    private TextView startCancelView;
    private TextView tipView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private LinearLayout pickerLayout;
    private TextView timingText;

    private int minutes;
    private int seconds;
    /**
     * Seconds left on screen; tickRunnable lowers it and draws it with formatTime.
     */
    private int remainingSeconds;
    /**
     * Passed with remainingSeconds to CountDownView.setTime as the preset value.
     */
    private int totalSeconds;
    /**
     * Ratio of the 1080-pixel reference width to the real screen width, handed to CountDownView.
     */
    private float scale;

    private Handler handler = new Handler();

    private String publishVersion = "";

    //不同设备的文字提示
    private String startText = "";
    private String cancelText = "";
    private String idleTipText = "";
    private String stopText = "";

    private ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {

        @Override
        public void onSleepTime(SleepTime time) {
            super.onSleepTime(time);
            // A null report, or a negative minute or second, means the device has no timer
            // running, so the idle picker is shown; otherwise the device's values overwrite the
            // local ones.
            if (time != null && time.timeM >= 0 && time.timeS >= 0) {
                minutes = time.timeM;
                seconds = time.timeS;
                totalSeconds = time.sleeptime;
                showCountdownState();
            } else {
                showIdleState();
            }
        }

        @Override
        public void onNotifyChange(ChangeState state) {
            super.onNotifyChange(state);
            if(state.issleep == 0){
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.timing_layout, null);
        publishVersion = QueryVboxDeviceInfoMgr.getInstance().getPublishver();

        String mTitle = "";
        // The five device checks listed here share one set of texts, a SONY match uses another,
        // and anything else gets the generic sleep texts; start and cancel texts are the same in
        // every branch.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(publishVersion)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(publishVersion)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(publishVersion)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(publishVersion)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(publishVersion)) {
            mTitle = getString(R.string.auto_shutoff);
            startText = getString(R.string.start_auto_stop);
            cancelText = getString(R.string.cancel);
            idleTipText = getString(R.string.vbox_enter_shutoff);
            stopText = getString(R.string.auto_stop_youth);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(publishVersion)) {
            mTitle = getString(R.string.auto_stop_sony);
            startText = getString(R.string.start_auto_stop);
            cancelText = getString(R.string.cancel);
            idleTipText = getString(R.string.sony_vbox_enter_shutoff);
            stopText = getString(R.string.sony_auto_stop_youth);
        } else {
            mTitle = getString(R.string.timed);
            startText = getString(R.string.start_auto_stop);
            cancelText = getString(R.string.cancel);
            idleTipText = getString(R.string.vbox_enter_sleep);
            stopText = getString(R.string.auto_stop);

        }
        addContentViewWithTitle(contentView, true, mTitle);
        setBackListener(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        // The listener is live only between onResume and onPause, and asking for the sleep time on
        // each resume brings the screen back in line with the device.
        registerListener();
        CloudCmdManager.getInstance().requestVboxSleepTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        unregisterListener();
        CloudCmdManager.getInstance().requestVboxSleepTime();
    }

    private void initViews() {
        int width = DensityUtils.getScreenSize(this)[0];
        // Sizes scale from a 1080-pixel-wide reference: a 720-pixel screen gives text size 720 *
        // 60 / 1080 = 40 and scale 1.5, while a 1080 screen gives 60 and 1.0.
        int hourTextSize = width * 60 / 1080;
        scale = 1080f / width;
        countDownView = (CountDownView) contentView.findViewById(R.id.timing_countdown_view);
        countDownView.setScaleSize(scale);
        startCancelView = (TextView) contentView.findViewById(R.id.start_or_cancel_btn);
        tipView = (TextView) contentView.findViewById(R.id.tip_tv);

        hourWheel = (WheelView) contentView.findViewById(R.id.hour_wheelview);
        minuteWheel = (WheelView) contentView.findViewById(R.id.minute_wheelview);
        pickerLayout = (LinearLayout) contentView.findViewById(R.id.time_picker_layout);
        timingText = (TextView) contentView.findViewById(R.id.timing_tv);

        startCancelView.setOnClickListener(this);

        hourWheel.setGravity(WheelView.GRAVITY_RIGHT);
        hourWheel.setTextSize(hourTextSize);
        hourWheel.setVisibleItems(5);// 设置显示行数
        // The hour wheel stops at 0 and 23, while the minute wheel below is cyclic and wraps from
        // 59 back to 0.
        hourWheel.setCyclic(false);
        hourWheel.setLabel(getString(R.string.hour_sony));
        NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(0, 23);
        hourWheel.setAdapter(hourWheelAdapter);

        minuteWheel.setGravity(WheelView.GRAVITY_LEFT);
        minuteWheel.setTextSize(hourTextSize);
        minuteWheel.setVisibleItems(5);// 设置显示行数
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel(getString(R.string.minute_sony));
        NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 59);
        minuteWheel.setAdapter(minuteWheelAdapter);

        // The picker starts at 30 minutes, with the hour wheel on its first item.
        minuteWheel.setCurrentItem(30);

        minuteWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // Keeps a zero duration from being picked through the minute wheel by moving it to
                // 1 minute; only the minute wheel has this listener, so the check runs only when
                // that wheel stops.
                int mCurrentInt = hourWheel.getCurrentItem();
                int minuteCurrentInt = wheel.getCurrentItem();
                if (minuteCurrentInt == 0 && mCurrentInt == 0) {
                    wheel.setCurrentItem(1);
                }
            }
        });
    }

    private void registerListener() {
        CloudCmdManager.getInstance().addListener(cloudListener);
    }

    private void unregisterListener() {
        CloudCmdManager.getInstance().removeListener(cloudListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_or_cancel_btn:
                // Zero minutes and seconds mean idle, so a click starts a timer; otherwise it
                // cancels the running one.
                if (minutes == 0 && seconds == 0) {
                    // For example, 1 hour and 30 minutes give minutes = 90, which is sent to the
                    // device; showCountdownState then turns it into remainingSeconds 5400.
                    minutes = hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem();
                    totalSeconds = minutes;
                    CloudCmdManager.getInstance().sendSleepTime(minutes);
                    showCountdownState();
                } else {
                    // Clearing both fields puts the screen back in idle mode, so the next click
                    // starts a new timer.
                    minutes = 0;
                    seconds = 0;
                    CloudCmdManager.getInstance().sendSleepTime(-1);
                    showIdleState();
                }
        }
    }

    private void showIdleState() {
        pickerLayout.setVisibility(View.VISIBLE);
        //设置时，时间显示隐藏
        timingText.setVisibility(View.INVISIBLE);
        tipView.setText(idleTipText);
        startCancelView.setText(startText);
        countDownView.setStartOrStop(false);
        // Drops any pending tick so a cancelled countdown cannot reach zero and close the screen.
        handler.removeCallbacks(tickRunnable);
    }

    private void showCountdownState() {
        pickerLayout.setVisibility(View.INVISIBLE);
        timingText.setVisibility(View.VISIBLE);
        tipView.setText(stopText);
        startCancelView.setText(cancelText);
        // For example, 2 minutes and 15 seconds give 135 seconds.
        remainingSeconds = minutes * 60 + seconds;
        countDownView.setStartOrStop(true);
        //设置预设时间和剩余时间
        countDownView.setTime(totalSeconds,remainingSeconds);
        // The first tick runs at once, and because the tick decrements before drawing, 135 seconds
        // first shows as "02 : 14".
        handler.post(tickRunnable);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                remainingSeconds--;
                timingText.setText(formatTime(remainingSeconds));
                // Removing before reposting leaves at most one tick queued, even when
                // showCountdownState has posted again, for example after a device report follows a
                // local start.
                handler.removeCallbacks(tickRunnable);
                handler.postDelayed(tickRunnable, 1000);
            } else {
                // At zero the countdown has run out and the screen closes.
                finish();
                handler.removeCallbacks(tickRunnable);
            }
        }
    };

    private String formatTime(int seconds) {
        // For example, 3725 seconds give "01 : 02 : 05", while 125 seconds skip the hour and give
        // "02 : 05".
        int hour = seconds / 3600;
        int minute = (seconds / 60) % 60;
        int second = seconds % 60;
        if (hour != 0) {
            return String.format("%02d : %02d : %02d", hour, minute, second);
        } else {
            return String.format("%02d : %02d", minute, second);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears any queued tick so the Handler does not run it after the activity is destroyed.
        handler.removeCallbacks(tickRunnable);
        super.onDestroy();
    }

}

/*
 * Shows and edits a device's scheduled sleep period: begin and end times, an on/off toggle and a
 * countdown. onResume registers cmdListener with CloudCmdManager and requests the period. Its
 * onGetSleepPeriodInfo callback stores the first SleepPeriodInfo, snapshots its values and calls
 * refreshSleepState. That method styles the screen and either starts countDownView from the
 * reported remainder or ticks countDownRunnable toward the begin time. The pickers and the toggle
 * write into that same sleepPeriodInfo, and onBackPressed sends it with setSleepPeriod only when
 * begin and end differ and something changed.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.view.CountDownView;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.android.view.wheel.DateUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SleepPeriodInfo;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimedDormancyActivity extends BaseActivity
        implements View.OnClickListener, ToggleButton.OnToggleChanged {
    private ToggleButton toggleButton;
    private CountDownView countDownView;
    private TextView beginTimeView; //开始时间
    private TextView endTimeView;   //结束时间

    private TextView beginLabel; //“开始时间”label
    private TextView endLabel; //“结束时间”label

    private RelativeLayout topLayout;
    private RelativeLayout beginLayout; //“开始时间”布局
    private RelativeLayout endLayout;   //“结束时间”布局

    private LinearLayout opacityLayout; //不透明layout
    private LinearLayout opacityLayout2; //不透明layout

    /**
     * Static, so every instance of this activity shares it; initData replaces it with a new
     * Handler each time onCreate runs.
     */
    private static Handler countDownHandler;
    /**
     * Set by onGetSleepPeriodInfo from the first list element; the pickers and the toggle mutate
     * this same object before it is sent.
     */
    private SleepPeriodInfo sleepPeriodInfo;

    /**
     * Seconds until the sleep begin time; refreshSleepState sets it and countDownRunnable lowers
     * it by one per second.
     */
    private long remainingSeconds;// 总的剩余秒数

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateTimeFormat;

    /**
     * Snapshots refreshed on every fetch; onBackPressed compares them with sleepPeriodInfo to
     * decide whether an update must be sent.
     */
    private String originalBeginTime; //原始开始时间
    private String originalEndTime; //原始结束时间
    private String tempIsOpen; //原始的是否开启定时休眠状态

    private static final String KEY = "gys";

    /**
     * Follows isOpen ("0" means off) in refreshSleepState and the toggle in onToggle;
     * countDownRunnable reads it to decide whether to start a new countDownView round.
     */
    private boolean sleepEnabled; //是否开启了定时休眠
    private int mTotalMin; //总的时间（分钟）
    private int mRemainingM; //剩余时间——分钟
    private int mRemainingS; //剩余时间——秒
    private RelativeLayout titleLayout;

    /**
     * Reposts itself every 1000 ms while remainingSeconds is positive. With 2 left: one run sets 1
     * and reposts; the next sets 0, clears pending callbacks, starts a countDownView round if
     * sleep is enabled and still reposts; the run after that finds 0 and stops.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {  //大于0继续倒计时
                remainingSeconds--;
                LogUtil.d(KEY, "倒计时 = " + remainingSeconds);
                if (remainingSeconds == 0) { //一轮倒计时结束，开始新的一轮倒计时
                    LogUtil.d(KEY, "mTotalRemainingS == 0");
                    countDownHandler.removeCallbacks(countDownRunnable);
                    if (sleepEnabled) { //如果开启了休眠，则开启新的一轮倒计时
                        // A new round covers the full period, so both arguments come from
                        // sleeptime: 30 minutes gives setTime(30, 1800).
                        startCountDown(sleepPeriodInfo.getSleeptime(), sleepPeriodInfo.getSleeptime() * 60);
                    }
                }
                countDownHandler.postDelayed(countDownRunnable, 1000);
            } else { //剩余秒数已用完，停止倒计时
                countDownHandler.removeCallbacks(countDownRunnable);
            }
        }
    };

    /**
     * Views must be bound before initData, because it shows the waiting dialog that the period
     * callback later dismisses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timed_dormancy);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_button);
        toggleButton.setOnColor(getResources().getColor(R.color.color_16A8E4));
        beginTimeView = (TextView) findViewById(R.id.begin_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        beginLabel = (TextView) findViewById(R.id.tv_begin);
        endLabel = (TextView) findViewById(R.id.tv_end);
        beginLayout = (RelativeLayout) findViewById(R.id.rl_begin);
        endLayout = (RelativeLayout) findViewById(R.id.rl_end);
        // Ratio of a 1080-pixel reference to the first value getScreenSize returns; if that value
        // is 720, countDownView is scaled by 1.5.
        float scaleSize = (float) 1080 / (float) DensityUtils.getScreenSize(this)[0];
        countDownView = (CountDownView) findViewById(R.id.timing_countdown_view);
        countDownView.setScaleSize(scaleSize);
        toggleButton.setOnToggleChanged(this);

        opacityLayout = (LinearLayout) findViewById(R.id.ll_opacity);
        opacityLayout2 = (LinearLayout) findViewById(R.id.ll_opacity_2);
    }

    /**
     * While sleep is off, both listeners and the selector background are removed, so the rows
     * cannot open a picker.
     */
    private void setItemsClickable(boolean enabled){
        if(enabled){
            beginLayout.setOnClickListener(this);
            endLayout.setOnClickListener(this);
            beginLayout.setBackgroundResource(R.drawable.listview_item_selector);
            endLayout.setBackgroundResource(R.drawable.listview_item_selector);
        }else{
            beginLayout.setOnClickListener(null);
            endLayout.setOnClickListener(null);
            beginLayout.setBackgroundResource(0);
            endLayout.setBackgroundResource(0);
        }
    }

    /**
     * Both patterns put colons between date fields, so refreshSleepState can join dateFormat
     * output, a space and an HH:mm:ss string into text dateTimeFormat parses.
     */
    private void initData() {
        countDownHandler = new Handler();
        dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        dateTimeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        showWaitingDialog(0);
    }

    /**
     * The listener is added before the request is issued so the reply reaches cmdListener; the
     * fetch repeats on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 设置监听
        CloudCmdManager.getInstance().addListener(cmdListener);
        CloudCmdManager.getInstance().getSleepPeriodInfo();
    }

    /**
     * Stops the tick runnable and countDownView while hidden; the fetch in onResume restarts them
     * through refreshSleepState.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CloudCmdManager.getInstance().removeListener(cmdListener);
        countDownHandler.removeCallbacks(countDownRunnable);
        countDownView.setStartOrStop(false);
    }

    /**
     * Each row re-parses both times from sleepPeriodInfo, so a time picked earlier and written
     * back seeds the next picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_begin:
                String sleepBeginTime = sleepPeriodInfo.getSleepBeginTime();
                String sleepEndTime = sleepPeriodInfo.getSleepEndTime();
                parseTimeParts(sleepBeginTime, sleepEndTime);
                showTimePicker(true, beginHour, beginMinute);
                break;
            case R.id.rl_end:
                sleepBeginTime = sleepPeriodInfo.getSleepBeginTime();
                sleepEndTime = sleepPeriodInfo.getSleepEndTime();
                parseTimeParts(sleepBeginTime, sleepEndTime);
                showTimePicker(false, endHour, endMinute);
                break;
        }
    }

    private String beginHour; //开始定时休眠时间——小时
    private String beginMinute; //开始定时休眠时间——分钟

    private String endHour; //结束定时休眠时间——小时
    private String endMinute; //结束定时休眠时间——分钟

    /**
     * Reads characters 0–1 as the hour and 3–4 as the minute, dropping one leading zero:
     * "07:05:00" gives "7" and "5", and "00" gives "0". Input shorter than five characters throws.
     */
    private void parseTimeParts(String sleepBeginTime, String sleepEndTime) {
        //将时间变为正常的，即去除时分的0
        beginHour = sleepBeginTime.substring(0, 2);
        if ("0".equals(beginHour.substring(0, 1))) beginHour = beginHour.replaceFirst("0", "");
        beginMinute = sleepBeginTime.substring(3, 5);
        if ("0".equals(beginMinute.substring(0, 1))) beginMinute = beginMinute.replaceFirst("0", "");
        endHour = sleepEndTime.substring(0, 2);
        if ("0".equals(endHour.substring(0, 1))) endHour = endHour.replaceFirst("0", "");
        endMinute = sleepEndTime.substring(3, 5);
        if ("0".equals(endMinute.substring(0, 1))) endMinute = endMinute.replaceFirst("0", "");
    }

    //显示时间选择器
    private void showTimePicker(final boolean isBegin, final String hour, final String minute) {
        // Bottom-anchored dialog that a tap outside does not close; setupTimePicker fills its view
        // with the seed time.
        CustomDialog.init().setLayoutId(R.layout.dialog_time_picker_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        setupTimePicker(holder, dialog, hour, minute, isBegin);
                    }
                }).setShowBottom(true).setOutCancel(false).show(getSupportFragmentManager());
    }

    private Date pickedDate;

    /**
     * Seeds a Calendar with today's date plus the given hour and minute, embeds a TimePickerView
     * showing only the hour and minute wheels in time_picker_group, and wires the two buttons.
     */
    private void setupTimePicker(ViewHolder holder, final BaseCustomDialog dialog, String hour, String minute, final boolean isBegin) {
        FrameLayout timePickerGroup = (FrameLayout) holder.getView(R.id.time_picker_group);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        calendar.set(Calendar.SECOND, 0);
        // The select listener only records the date; nothing is applied until OK calls returnData.
        final TimePickerView timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中时间回调
                pickedDate = date;
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time_layout, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDecorView(timePickerGroup)
                .isDialog(false)
                .isCyclic(true)
                .build();
        timePicker.setDate(calendar);
        timePicker.show(false);
        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the picker report its current wheels to onTimeSelect, which sets
                // pickedDate before it is read below.
                timePicker.returnData();
                String time = "";
                if (pickedDate != null) {
                    try {
                        time = DateUtil.getStringByFormat(pickedDate, "HH:mm");
                    } catch (Exception e) {
                    }
                    LogUtil.d(KEY, "time = " + time);
                    if (isBegin) {
                        beginTimeView.setText(time);
                        // The ":00" suffix keeps the HH:mm:ss shape that parseTimeParts and the
                        // equality check in onBackPressed rely on; picking 23:30 stores
                        // "23:30:00".
                        sleepPeriodInfo.setSleepBeginTime(time + ":00");
                    } else {
                        endTimeView.setText(time);
                        sleepPeriodInfo.setSleepEndTime(time + ":00");
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Gives countDownView the period in minutes and the seconds left, e.g. 30 and 600 with ten
     * minutes remaining.
     */
    private void startCountDown(int sleeTime, int mTotalRemainingS) {
        countDownView.setStartOrStop(true);
        countDownView.setTime(sleeTime, mTotalRemainingS);
    }

    @Override
    public void onBackPressed() {
        // With info loaded, equal begin and end times only show a tip and keep the screen open.
        // Unchanged begin, end and isOpen just finish, and anything else is sent first. Without
        // info it falls back to default back handling.
        if (sleepPeriodInfo != null) {
            sleepPeriodInfo.setType("1");
            if (sleepPeriodInfo.getSleepBeginTime().equalsIgnoreCase(sleepPeriodInfo.getSleepEndTime())) { //判断时间相同
                showTipDialog();
            } else { //判断时间是否做了更改
                if (originalBeginTime.equalsIgnoreCase(sleepPeriodInfo.getSleepBeginTime()) &&
                        originalEndTime.equalsIgnoreCase(sleepPeriodInfo.getSleepEndTime()) &&
                        tempIsOpen.equalsIgnoreCase(sleepPeriodInfo.getIsOpen()))
                    finish();
                else {
                    CloudCmdManager.getInstance().setSleepPeriod(sleepPeriodInfo);
                    finish();
                }
            }
        }else{
            super.onBackPressed();
        }
    }
    /*-------------------- 弹出提示框---------------*/
    private void showTipDialog() {
        // The single button only dismisses, so the user stays here to choose a different time.
        CustomDialog.init().setLayoutId(R.layout.dialog_with_content_one_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.tv_content,getString(R.string.timed_dormancy_tip));
                        holder.setText(R.id.btn_ok,getString(R.string.wake_word_know));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).show(getSupportFragmentManager());
    }

    // 设置数据回调接口
    private ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
        // 获取定时休眠信息
        @Override
        public void onGetSleepPeriodInfo(List<SleepPeriodInfo> sleepPeriodInfoList) {
            super.onGetSleepPeriodInfo(sleepPeriodInfoList);
            dismissWaitingDialog();
            // A null list is ignored. The labels show text up to the last colon, so "22:00:00"
            // displays as "22:00".
            if (sleepPeriodInfoList != null) {
                sleepPeriodInfo = sleepPeriodInfoList.get(0);
                LogUtil.d(KEY, sleepPeriodInfo.toString());
                String sleepBeginTime = sleepPeriodInfo.getSleepBeginTime();
                String sleepEndTime = sleepPeriodInfo.getSleepEndTime();
                originalBeginTime = sleepBeginTime;
                originalEndTime = sleepEndTime;
                tempIsOpen = sleepPeriodInfo.getIsOpen();
                beginTimeView.setText(sleepBeginTime.substring(0, sleepBeginTime.lastIndexOf(":")));
                endTimeView.setText(sleepEndTime.substring(0, sleepEndTime.lastIndexOf(":")));
                parseTimeParts(sleepBeginTime, sleepEndTime);
                refreshSleepState();
            }
        }

        // 设置定时休眠回调
        @Override
        public void onSetSleepPeriod(SleepPeriodInfo result) {
            super.onSetSleepPeriod(result);
        }
    };

    /**
     * "0" disables the rows, dims the labels, shows both overlays and turns the toggle off; any
     * other isOpen value restyles for enabled and picks a countdown source.
     */
    private void refreshSleepState() {
        setItemsClickable(true);
        toggleButton.setVisibility(View.VISIBLE);
        if ("0".equalsIgnoreCase(sleepPeriodInfo.getIsOpen())) { //处于关闭状态
            sleepEnabled = false;
            setItemsClickable(false);
            toggleButton.setToggleOff();
            topLayout.setBackgroundColor(getResources().getColor(R.color.color_4D000));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.color_747474));
            opacityLayout.setVisibility(View.VISIBLE);
            opacityLayout2.setVisibility(View.VISIBLE);
            beginLabel.setTextColor(getResources().getColor(R.color.btn_enable));
            endLabel.setTextColor(getResources().getColor(R.color.btn_enable));
        } else { //处于开启状态
            sleepEnabled = true;
            setItemsClickable(true);
            toggleButton.setToggleOn();
            topLayout.setBackgroundColor(getResources().getColor(R.color.vbox_all_title_bg));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            opacityLayout.setVisibility(View.GONE);
            opacityLayout2.setVisibility(View.GONE);
            beginLabel.setTextColor(getResources().getColor(R.color.black));
            endLabel.setTextColor(getResources().getColor(R.color.black));
            mTotalMin = sleepPeriodInfo.getSleeptime(); //总时间
            mRemainingM = sleepPeriodInfo.getTimeM(); //剩余时间——分钟
            mRemainingS = sleepPeriodInfo.getTimeS(); //剩余时间——秒
            LogUtil.d(KEY, "mTotalMin = " + mTotalMin + "    mRemainingM = " + mRemainingM + "  mRemainingS = " + mRemainingS);

            // A negative timeM starts neither countdown.
            if (mRemainingM >= 0) { //剩余时间大于等于0，则走接口剩余时间（剩余多长时间需要休眠）
                //剩余时间小于总时间且设备处于休眠状态时，按剩余时间开始倒计时
                if (mRemainingM < mTotalMin && CloudCmdManager.getInstance().mVboxIsSleep) {
                    startCountDown(mTotalMin, mRemainingM * 60 + mRemainingS);
                } else { //否则计算距离休眠开始时间的秒数
                    // Counts to today's begin time using the device's nowTime, not the phone
                    // clock: "21:59:30" to "22:00:00" gives 30. A begin earlier than nowTime gives
                    // a negative value, which the runnable treats as finished on its first run.
                    // Pending ticks are removed before posting so only one chain runs.
                    String currentDay = dateFormat.format(new Date());
                    Date currentDate;
                    try {
                        currentDate = dateTimeFormat.parse(currentDay + " " + sleepPeriodInfo.getNowTime());
                        long currentS = currentDate.getTime() / 1000; //当前秒数

                        Date beginTimeDate = dateTimeFormat.parse(currentDay + " " + sleepPeriodInfo.getSleepBeginTime());
                        long beginS = beginTimeDate.getTime() / 1000;
                        remainingSeconds = beginS - currentS;
                        countDownHandler.removeCallbacks(countDownRunnable);
                        countDownHandler.post(countDownRunnable);
                        LogUtil.d(KEY, "currentS = " + currentS + "    beginS= " + beginS);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Writes isOpen "1" or "0" and sends it at once. Turning on also re-requests the period so the
     * callback restarts the countdown and refreshes the snapshots; turning off stops countDownView
     * and also greys the time texts.
     */
    @Override
    public void onToggle(boolean b) {
        sleepEnabled = b;
        if (b) {
            setItemsClickable(true);
            sleepPeriodInfo.setIsOpen("1");
            topLayout.setBackgroundColor(getResources().getColor(R.color.vbox_all_title_bg));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            opacityLayout.setVisibility(View.GONE);
            opacityLayout2.setVisibility(View.GONE);
            beginLabel.setTextColor(getResources().getColor(R.color.black));
            endLabel.setTextColor(getResources().getColor(R.color.black));
            LogUtil.d(KEY, "tempIsOpen = " + tempIsOpen);
            LogUtil.d(KEY, "mTotalMin = " + mTotalMin + "     mRemainingM = " + mRemainingM);
            LogUtil.d(KEY, "state = " + CloudCmdManager.getInstance().mVboxIsSleep);
            CloudCmdManager.getInstance().setSleepPeriod(sleepPeriodInfo);
            CloudCmdManager.getInstance().getSleepPeriodInfo();
        } else {
            setItemsClickable(false);
            sleepPeriodInfo.setIsOpen("0");
            topLayout.setBackgroundColor(getResources().getColor(R.color.color_4D000));
            titleLayout.setBackgroundColor(getResources().getColor(R.color.color_747474));
            opacityLayout.setVisibility(View.VISIBLE);
            opacityLayout2.setVisibility(View.VISIBLE);
            beginLabel.setTextColor(getResources().getColor(R.color.btn_enable));
            endLabel.setTextColor(getResources().getColor(R.color.btn_enable));
            beginTimeView.setTextColor(getResources().getColor(R.color.btn_enable));
            endTimeView.setTextColor(getResources().getColor(R.color.btn_enable));
            countDownView.setStartOrStop(false);
            CloudCmdManager.getInstance().setSleepPeriod(sleepPeriodInfo);
        }
    }
}

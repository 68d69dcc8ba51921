/*
 * Runs the Android screen for creating or editing one alarm or reminder on the connected speaker.
 * The entity passed in the intent, or the current time for a new entry, is copied into a working
 * entity, and the time picker, date dialog, repetition and ring screens, title dialog and snooze
 * seek bar edit only that copy. On save, the edits are written back onto the original entity, or
 * onto a fresh one, and sent through CloudCmdManager. Alarm or reminder entries then poll the
 * speaker's alarm list until the sent ID appears, so a cloud-command listener and a
 * delayed-callback Handler live for the whole screen and are released in onDestroy.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iflytek.utils.common.DateUtil;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.DateSelectDialog;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.JBLRingEntity;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加和设置闹钟和提醒的界面
 */
public class AlarmAddActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText, repetitionText, ringText, startTimeText;
    private TimePicker timePicker;
    // 闹钟和提醒的入口标志
    private boolean alarmCaptain = false;
    private boolean reminderCaptain = false;
    private String logTag = "AlarmAddActivityT";
    /**
     * Request codes that onActivityResult uses to route results; ring picking uses
     * REQUEST_CODE_SPE or REQUEST_CODE_JBL depending on the speaker model.
     */
    private static final int REQUEST_CODE_REP = 1;
    private static final int REQUEST_CODE_SPE = 2;
    private static final int REQUEST_CODE_JBL = 5;
    /**
     * Working copy that every edit goes into; it is never sent itself, its fields are copied onto
     * oldEntity in saveAlarm.
     */
    private AlarmEntity newEntity = new AlarmEntity();
    /**
     * Entity from the "alarm_entity" extra, null when adding; saveAlarm creates one when null and
     * sends it, and the alarm-list listener matches its ID.
     */
    private AlarmEntity oldEntity;
    private TextView titleBarText;
    private LinearLayout titleLayout;
    private View themeDivider;
    private View marginTopView;
    private LinearLayout startTimeLayout;
    /**
     * Today's date as yyyy-MM-dd, compared with chosen start dates to show the "today" label
     * instead of the date.
     */
    private String todayDate = "";
    /**
     * Filled only by the date dialog's selectTime callback; nothing else in this class reads them.
     */
    private int seletYear , selectMonth , selectDay;
    private ToggleButton weatherToggle;
    private boolean weatherBroadcastOn = true;
    private int typeBeforeJbl;

    /**
     * Fills the working entity and the views from an existing entity, or sets defaults for a new
     * one. It writes into views, so initViews must run first.
     */
    private void showEntity(AlarmEntity oldEntity) {
        if (oldEntity != null) {
            // 初始化贪睡键、滑动条
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
                initSnooze(oldEntity);
            }
            // Copies the editable fields; snooze times are copied separately in initSnooze, and
            // only on vboxIsHL02 speakers.
            newEntity.params = oldEntity.params;
            newEntity.type = oldEntity.type;
            newEntity.setRepetition(oldEntity.repetition);
            newEntity.startDate = oldEntity.getStartDate();
            // The stored time is normalized to two-digit hour and minute, for example "7:5"
            // becomes "07:05", so isSameAsAnother compares like with like.
            newEntity.time = formatTime(oldEntity.time);
            newEntity.msg = oldEntity.msg;
            newEntity.playweather = oldEntity.playweather;
            if (TextUtils.isEmpty(oldEntity.msg)) {
                titleText.setText(getString(R.string.alarm_name));
            } else {
                titleText.setText(newEntity.msg);
            }
            repetitionText.setText(oldEntity.getRepetitionDescribe());

            // The start date shows as the "today" label when it matches today's date, otherwise as
            // the raw date text.
            if(newEntity.getStartDate().equals(todayDate)){
                startTimeText.setText(getString(R.string.today));
            }else{
                startTimeText.setText(oldEntity.getStartDate());
            }
            // If the stored time is missing or not "H:M", the exception is swallowed and the
            // picker falls back to 00:00.
            int hour = 0;
            int min = 0;
            try {
                String[] times = oldEntity.time.split(":");
                hour = Integer.parseInt(times[0]);
                min = Integer.parseInt(times[1]);
            } catch (Exception e) {
            }
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(min);
            // The ring label depends on the ring type; types 1 and anything above 9 have no case
            // and keep the layout's label.
            switch (oldEntity.type) {
                case 0:
                    this.ringText.setText(getString(R.string.default_ring));
                    break;
                case 2:
                case 3:// 喜欢听闹铃
                    // Types 2 and 3 keep a song-list JSON in params and show its column name; a
                    // params string that does not parse leaves the label unchanged.
                    SongListEntity song = JsonUtil.fromJson(newEntity.params, SongListEntity.class);
                    if (song != null) {
                        this.ringText.setText(song.columnname);
                    }
                    break;
                case 4:
                case 6:// 推荐闹铃
                    SongEntity songEntity = JsonUtil.fromJson(newEntity.params, SongEntity.class);
                    if (songEntity != null) {
                        this.ringText.setText(songEntity.songName);
                    }
                    break;
                case 5:
                    this.ringText.setText(getString(R.string.weatherforecast));
                    break;
                case 7://DIY 闹钟类型
                    this.ringText.setText(getString(R.string.DIY_ring));
                    break;
                case 8:
                    JBLRingEntity ringEntity = JsonUtil.fromJson(newEntity.params, JBLRingEntity.class);
                    if (ringEntity != null) {
                        this.ringText.setText(ringEntity.name);
                    }
                    break;
                case 9:// 录音闹铃
                    this.ringText.setText(getString(R.string.record_ring));
                    break;
            }
        } else {
            // New entry: the picker starts at the current time and the working entity gets that
            // time right away, so saving without touching the picker still carries a time.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
                initSnooze(null);
            }
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
            // Built without padding, for example 7 and 5 give "7:5"; saveAlarm runs formatTime
            // before sending.
            final String selectTime = hour + ":" + minute;
            newEntity.setTime(selectTime);
        }
    }

    /**
     * Sets the snooze list and seek bar; snooze times are in seconds and 540 is the default, shown
     * as 9 minutes. Needs the snooze views that showSnoozeViews looks up.
     */
    private void initSnooze(AlarmEntity entity) {
        if (entity != null) {
            // A missing or empty list on the existing entity falls back to a new list holding 540.
            if (entity.snoozeTimeList == null
                    || entity.snoozeTimeList.isEmpty()) {
                //没有贪睡时间，使用默认值。
                newEntity.snoozeTimeList = new ArrayList<Integer>();
                newEntity.snoozeTimeList.add(540);
                int nineMinute = newEntity.getSnoozeTime() / 60;
                snoozeSeekBar.setProgress(nineMinute);
                snoozeTipText.setText(getString(
                        R.string.nine_minute, nineMinute));
            } else if (entity.snoozeTimeList.get(0) / 60 > 0) {
                //获取到一个贪睡的时间，使用。
                newEntity.snoozeTimeList = new ArrayList<Integer>(entity.snoozeTimeList);
                // A first entry of at least 60 seconds is kept, for example 300 gives 5 minutes on
                // the bar and label.
                int timeMin = entity.snoozeTimeList.get(0) / 60;
                snoozeSeekBar.setProgress(timeMin);
                snoozeTipText.setText(getString(R.string.nine_minute, timeMin));
            } else {
                // A first entry below 60 seconds, for example 30 giving 0 minutes, is replaced by
                // 540 on the passed entity's list, and then that list is copied.
                entity.snoozeTimeList.set(0, 540);
                newEntity.snoozeTimeList = new ArrayList<Integer>(entity.snoozeTimeList);
                int nineMinute = 9;
                snoozeSeekBar.setProgress(nineMinute);
                snoozeTipText.setText(getString(
                        R.string.nine_minute, nineMinute));
            }
        }else {
            //贪睡时间没有值，使用默认值
            newEntity.snoozeTimeList = new ArrayList<Integer>();
            newEntity.snoozeTimeList.add(540);
            int nineMinute = newEntity.getSnoozeTime()/60;
            snoozeSeekBar.setProgress(nineMinute);
            snoozeTipText.setText(getString(R.string.nine_minute, nineMinute));
        }
    }

    /**
     * Posts the delayed alarm-list requests; onDestroy removes everything still queued.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_set_layout);
        // The two captain flags choose alarm mode or reminder mode; both default to false, which
        // gives the generic alarm behaviour in saveAlarm.
        oldEntity = (AlarmEntity) getIntent().getSerializableExtra("alarm_entity");
        alarmCaptain = getIntent().getBooleanExtra("alarm_is_captain", false);
        reminderCaptain = getIntent().getBooleanExtra("reminder_is_captain", false);
        // The start date defaults to today before showEntity runs, so a new entry saved without
        // opening the date dialog starts today.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        todayDate = formatter.format(date);
        newEntity.setStartDate(todayDate);
        // Views must be found before showEntity writes into them.
        initViews();
        showEntity(oldEntity);
    }

    private void initViews() {
        titleBarText = (TextView) findViewById(R.id.tv_title);
        timePicker = (TimePicker) findViewById(R.id.timepicker);
        titleLayout = (LinearLayout) findViewById(R.id.alarm_set_title);
        themeDivider = findViewById(R.id.alarm_theme_divider);
        marginTopView = findViewById(R.id.margin_top);
        titleText = (TextView) findViewById(R.id.alarm_set_title_tv);
        repetitionText = (TextView) findViewById(R.id.alarm_set_repetition_tv);
        ringText = (TextView) findViewById(R.id.alarm_set_ring_tv);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        startTimeText  = (TextView)findViewById(R.id.tv_start_time);
        // A 24-hour picker means hourOfDay goes straight into the stored "H:M" time, with no AM/PM
        // step.
        timePicker.setIs24HourView(true);
        // Each picker change rewrites the working time unpadded, for example 9:07 stores "9:7".
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                final String selectTime = hourOfDay + ":" + minute;
                newEntity.setTime(selectTime);
            }
        });
        startTimeLayout.setOnClickListener(this);
        findViewById(R.id.alarm_set_repetition).setOnClickListener(this);
        findViewById(R.id.alarm_set_ring).setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        findViewById(R.id.alarm_set_back).setOnClickListener(this);
        findViewById(R.id.alarm_set_save).setOnClickListener(this);
        // Only vboxIsHL02 speakers get the snooze row; on other models the snooze views stay
        // unset.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
            showSnoozeViews();
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()) {
        }
        // 阻止TimePicker的子控件获取焦点
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 闹钟模式下隐藏标题设置项
        if (alarmCaptain) {
            // Alarm mode hides the title row and its divider and shows a top spacer in their
            // place.
            titleLayout.setVisibility(View.GONE);
            themeDivider.setVisibility(View.GONE);
            marginTopView.setVisibility(View.VISIBLE);
        }
        if (reminderCaptain) {
            titleText.setText(getString(R.string.enter_content));
            titleBarText.setText(getString(R.string.add_new_reminder));
        }
    }


    private LinearLayout snoozeLayout;
    private TextView snoozeTipText;
    private SeekBar snoozeSeekBar;

    /**
     * Looks up and shows the snooze row and seek bar; must run before initSnooze, which writes to
     * both.
     */
    private void showSnoozeViews() {
        // 显示分割线
        findViewById(R.id.snooze_layout_line).setVisibility(View.VISIBLE);
        snoozeLayout = (LinearLayout) findViewById(R.id.snooze_layout);
        snoozeLayout.setVisibility(View.VISIBLE);
        snoozeTipText = (TextView) findViewById(R.id.totle_snooze_tip);
        snoozeSeekBar = (SeekBar) findViewById(R.id.snooze_seek_bar);
        snoozeSeekBar.setVisibility(View.VISIBLE);
        snoozeSeekBar.setOnSeekBarChangeListener(snoozeChangeListener);
    }

    /**
     * Receives the start-date dialog's results; a cancel changes nothing.
     */
    private DateSelectDialog.DateSelectListener dateSelectListener = new DateSelectDialog.DateSelectListener() {
        @Override
        public void clickCancel() {

        }

        @Override
        public void clickCommit(String time) {
            // The committed date string becomes the start date as it is, and it is later joined
            // with the time in isValidAlarm.
            newEntity.setStartDate(time);
            if(time.equals(todayDate)){
                startTimeText.setText(getString(R.string.today));
            }else{
                startTimeText.setText(time);
            }
        }

        @Override
        public void selectTime(int year, int month, int day) {
            seletYear  = year;
            selectMonth = month;
            selectDay = day;
        }

    };


    /**
     * Maps seek-bar progress to snooze minutes as progress + 1, for example progress 4 gives 5
     * minutes, stored as 300 seconds.
     */
    SeekBar.OnSeekBarChangeListener snoozeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        private int snoozeMinutes = 1;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The list is written only when the drag ends; snoozeMinutes starts at 1, so ending a
            // touch with no progress change stores 60. This assumes snoozeTimeList already holds
            // an entry from initSnooze.
            newEntity.snoozeTimeList.set(0, snoozeMinutes * 60);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Updates only the label while dragging; the stored value waits for
            // onStopTrackingTouch.
            snoozeMinutes = progress + 1;
            snoozeTipText.setText(getString(R.string.nine_minute, snoozeMinutes));
        }
    };

    /**
     * Sends each tappable row to its editor or action; the editors write into newEntity, directly
     * or through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.alarm_set_back:
                goBack();
                break;
            case R.id.alarm_set_save:
                saveAlarm();
                break;
            case R.id.alarm_set_title:
                // The dialog heading depends on the mode; a confirmed name becomes the message in
                // the working entity and the title row.
                final String titleStr = reminderCaptain ? getString(R.string.reminder_subject) : getString(R.string.alarm_title);
                final CreateSongListDialog dialog = new CreateSongListDialog(this,
                        titleStr, "",
                        getString(R.string.input_chinese_or_number), 15);
                dialog.show();
                // Clearing these window flags and asking for a visible soft input, followed by the
                // toggle, brings the keyboard up as soon as the dialog shows.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.setListener(new CreateSongListDialog.SonglistNameListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        newEntity.msg = name;
                        titleText.setText(name);
                    }
                });
                break;
            case R.id.ll_start_time:
                // 选择日期
                DateSelectDialog dateSelectDialog = new DateSelectDialog(this);
                // The shared dateSelectListener handles the chosen date, so every dialog opened
                // here updates the same fields.
                dateSelectDialog.addListener(dateSelectListener);
                dateSelectDialog.show();
                break;
            case R.id.alarm_set_repetition:
                // Both repetition screens get the current repetition string and report back under
                // REQUEST_CODE_REP.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
                    intent = new Intent(this, AlarmRepetitionChooseHL02Activity.class);
                    intent.putExtra("repetition", newEntity.repetition);
                    startActivityForResult(intent, REQUEST_CODE_REP);
                } else {
                    intent = new Intent(this, AlarmRepetitionChooseActivity.class);
                    intent.putExtra("repetition", newEntity.repetition);
                    startActivityForResult(intent, REQUEST_CODE_REP);
                }
                break;
            case R.id.alarm_set_ring:
                // HL02音箱使用专属铃声列表
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
                    // The type is set to 8 before the exclusive list opens, and the previous type
                    // is restored in onActivityResult if no ring is picked.
                    typeBeforeJbl = newEntity.type;
                    newEntity.type = 8;
                    intent = new Intent(this, AlarmJblExclusiveListActivity.class);
                    intent.putExtra("alarm_ring_jbl", newEntity.params);
                    startActivityForResult(intent, REQUEST_CODE_JBL);
                } else {
                    // The general ring chooser gets the current params and type, the old entity
                    // when editing, and an ID that is the old entity's alarmId when editing and
                    // the new entity's otherwise.
                    intent = new Intent(this, AlarmRingChooseActivity.class);
                    intent.putExtra("ring_params", newEntity.params);
                    intent.putExtra("ring_type", newEntity.type);
                    if (oldEntity != null) {
                        intent.putExtra("old_type", oldEntity);
                    }
                    if (oldEntity != null) {
                        intent.putExtra("ring_id", oldEntity.alarmId);
                    } else {
                        intent.putExtra("ring_id", newEntity.alarmId);
                    }
                    startActivityForResult(intent, REQUEST_CODE_SPE);
                }
                break;
            // Flips the toggle and stores the inverse of weatherBroadcastOn as the
            // weather-playback setting.
            case R.id.weather_broadcast_toggle:
                weatherToggle.toggle();
                newEntity.setPlayweather(!weatherBroadcastOn);
                break;
        }
    }

    /**
     * Checks are made in order: phone network, speaker connection, pop mode, then a call in
     * progress. The first one that fails shows its toast and nothing is sent.
     */
    private void saveAlarm() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));//没有网络无法设置闹钟
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));//音箱不在线时不能添加闹钟
        } else if (CloudCmdManager.getInstance().isPopMode()){
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));//学习模式无法设置闹钟
        } else if (CloudCmdManager.getInstance().isConversation()){
            ToastUtil.toast(getString(R.string.vbox_is_call));//通话中无法设置闹钟
        } else {
            // Nothing is sent when an existing entity is unchanged and still usable; the screen
            // just closes.
            if (oldEntity != null && oldEntity.isSameAsAnother(newEntity)
                    && oldEntity.isUsable()) {
                finish();
            } else {
                // A new entity gets op type 1 and an edited one gets op type 3; isNewAlarm lets
                // later failures undo the new object.
                boolean isNewAlarm = oldEntity == null;
                if (oldEntity == null) {
                    oldEntity = new AlarmEntity();
                    oldEntity.setOpType(1);
                } else {
                    oldEntity.setOpType(3);
                }
                // A null repetition becomes an empty string, which isValidAlarm treats as a
                // one-time entry.
                if (newEntity.repetition == null) {
                    newEntity.repetition = "";
                }

                // Edits are copied onto oldEntity, with the time padded to two digits and the
                // entity marked usable.
                oldEntity.setRepetition(newEntity.repetition);
                oldEntity.setTime(formatTime(newEntity.time));
                oldEntity.setActype(1);
                oldEntity.setUsable(true);
                oldEntity.setStartDate(newEntity.startDate);

                // Alarm mode takes the message as it is; reminder mode requires one; otherwise an
                // empty message becomes the default alarm name.
                if (alarmCaptain) {
                    oldEntity.setMsg(newEntity.msg);
                } else if (reminderCaptain) {
                    if (StringUtil.isEmpty(newEntity.msg)) {
                        showReminderSubjectTip(); // 没有提醒主题时提示并且不保存
                        // Resetting to null for a new entry keeps the next save on the "add" path
                        // instead of editing the object that was never sent.
                        if (isNewAlarm) {
                            oldEntity = null;
                        }
                        return;
                    } else {
                        oldEntity.setMsg(newEntity.msg);
                    }
                } else {
                    oldEntity.setMsg(StringUtil.isEmpty(newEntity.msg) ? getString(R.string.alarm_name) : newEntity.msg);
                }
                oldEntity.setPlayweather(newEntity.isPlayweather());
                // 铃声类型超出范围时使用默认铃声
                if (newEntity.type < 0
                        || newEntity.type > 9) {
                    // A type outside 0–9 is sent as 0, the default ring.
                    oldEntity.setType(0);
                } else {
                    oldEntity.setType(newEntity.type);
                }
                // A null params string keeps whatever oldEntity already had.
                if (newEntity.params != null) {
                    oldEntity.setParams(newEntity.params);
                }
                oldEntity.setSnoozeTimeList(newEntity.snoozeTimeList);

                LogUtil.i(logTag, "mOldAlarmEntity:" + oldEntity.toString());
                // 调用校验
                if (isValidAlarm(oldEntity)) {
                    // The listener is registered before sending so the alarm-list replies from the
                    // polling are received.
                    CloudCmdManager.getInstance().addListener(alarmListener);
                    CloudCmdManager.getInstance().sentSetAlarm(oldEntity);
                    // Alarm and reminder entries stay open and poll to confirm the save; other
                    // entries close right after sending.
                    if (alarmCaptain || reminderCaptain) {
                        requestAlarmListDelayed();
                    } else {
                        finish();
                    }
                } else if (isNewAlarm) {
                    // Same reset as for a missing reminder subject: a rejected new entity is
                    // discarded so the next save starts fresh.
                    oldEntity = null;
                }
            }
        }
    }


    /**
     * 添加定日和定周闹钟时间校验
     *
     * @param alarmEntity 闹钟信息
     * @return 设置是否合法
     */
    private boolean isValidAlarm(AlarmEntity alarmEntity) {
        // Joins start date and time into text of the form yyyy-MM-dd HH:mm for DateUtil.strToDate;
        // the time is already padded in saveAlarm.
        String alarmTime = alarmEntity.getStartDate() + " " + alarmEntity.getTime();
        //设置闹钟或者提醒时，定时闹钟时间不可小于等于当前时间
        Date alarm = new Date();
        long currentTime = alarm.getTime();
        Date strTime = DateUtil.strToDate(alarmTime, alarm);
        long selectAlarmTime = strTime.getTime();
        boolean timeLegal = true;
        // Rejects only one-time entries (empty repetition) in alarm or reminder mode whose moment
        // is at or before now; repeating entries always pass.
        if (TextUtils.isEmpty(alarmEntity.repetition)
                && selectAlarmTime <= currentTime
                && (alarmCaptain || reminderCaptain)) {
            timeLegal = false;
            dismissWaitingDialog();
            ToastUtil.toast(R.string.illegal_alarm);
        }
        return timeLegal;
    }

    /**
     * Counts the delayed alarm-list requests; onAlarmList stops polling and shows an error once it
     * reaches 4.
     */
    private int retryCount = 0;
    private boolean waitingShown = false;

    /**
     * 延时1.5秒后再获取闹钟列表，确认新闹钟是否设置成功
     */
    static final int REQUEST_TIME_DELAY = 1500;

    /**
     * Shows the waiting dialog on the first call only, then requests the alarm list after
     * REQUEST_TIME_DELAY milliseconds. Each reply in onAlarmList calls this again, so requests run
     * about 1.5 seconds apart.
     */
    private void requestAlarmListDelayed() {
        if (!waitingShown) {
            // 显示等待框
            showWaitingDialog(R.string.wating);
            waitingShown = true;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryCount ++;
                CloudCmdManager.getInstance().requestAlarmList();
            }
        } , REQUEST_TIME_DELAY);
    }

    /**
     * 显示未设置提醒主题的提示框
     */
    private void showReminderSubjectTip(){
        // Shows a dialog with one button that cannot be dismissed by touching outside it, so the
        // user has to tap the button.
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder , final BaseCustomDialog dialog) {
                        TextView tvTitle = (TextView)holder.getView(R.id.tv_title);
                        Button btnOk = (Button)holder.getView(R.id.btn_ok);
                        tvTitle.setText(getString(R.string.reminder_subject_tip));
                        btnOk.setText(getString(R.string.ok_i_know));
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Applies the result of the repetition or ring screen to the working entity and its label.
     * Cancelled results change nothing, except for the exclusive ring list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REP: {
                    String repetition = data.getStringExtra("repetition");
                    // A single leading comma is stripped, for example ",1,3" becomes "1,3"; blank
                    // or null values are stored as they are.
                    if (StringUtil.isNotBlank(repetition) && repetition.startsWith(",")) {
                        repetition = repetition.replaceFirst(",", "");
                        newEntity.repetition = repetition;
                    } else {
                        newEntity.repetition = repetition;
                    }
                    repetitionText.setText(newEntity.getRepetitionDescribe());
                    break;
                }
                case REQUEST_CODE_SPE:
                    // A missing type extra gives 0, the default ring; the label switch matches the
                    // one in showEntity.
                    newEntity.type = data.getIntExtra("ring_type",
                            0);
                    newEntity.params = data.getStringExtra("ring_params");
                    switch (newEntity.type) {
                        case 0:
                            this.ringText.setText(getString(R.string.default_ring));
                            break;
                        case 2:
                        case 3:// 喜欢听闹铃添加
                            SongListEntity sle = JsonUtil.fromJson(
                                    newEntity.params, SongListEntity.class);
                            if (sle != null) {
                                this.ringText.setText(sle.columnname);
                            }
                            break;
                        case 4:
                        case 6: // 推荐闹铃
                            SongEntity songEntity = JsonUtil.fromJson(newEntity.params, SongEntity.class);
                            if (songEntity != null) {
                                this.ringText.setText(songEntity.songName);
                            }
                            break;
                        case 5:
                            this.ringText.setText(getString(R.string.weatherforecast));
                            break;
                        case 7:
                            this.ringText.setText(getString(R.string.DIY_ring));
                            break;
                        case 8:
                            // Type 8 from the general chooser shows the params text directly
                            // instead of parsing it.
                            if (newEntity.params != null) {
                                this.ringText.setText(newEntity.params);
                            }
                            break;
                        case 9:// 录音闹铃
                            this.ringText.setText(R.string.record_ring);
                            break;
                    }
                    break;
                case REQUEST_CODE_JBL: {
                    // The exclusive list always sets type 8 and stores the returned ring entity as
                    // JSON, the form showEntity parses for type 8 when editing.
                    newEntity.type = 8;
                    JBLRingEntity ringEntity = (JBLRingEntity) data
                            .getSerializableExtra("alarm_ring_jbl");
                    newEntity.params = JsonUtil.toJson(ringEntity);
                    if (ringEntity != null) {
                        this.ringText.setText(ringEntity.name);
                    }
                }
                break;
            }
        } else if (requestCode == REQUEST_CODE_JBL) {
            // A cancelled exclusive-list pick restores the type saved before the list opened.
            newEntity.type = typeBeforeJbl;
        }
    }

    /**
     * Back is consumed and handled like the back button in the title bar; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = true;
                goBack();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void goBack() {
        finish();
    }

    /**
     * Prepends "0" until the text reaches cnt characters, for example ("5", 2) gives "05"; longer
     * text such as "123" comes back as it is.
     */
    public String padLeft(String str, int cnt) {
        int pad = cnt - str.length();
        while (pad > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("0").append(str);
            str = sb.toString();
            pad = cnt - str.length();
        }
        return str;
    }

    /**
     * Normalizes "H:M" time text to two-digit parts, for example "7:5" gives "07:05".
     */
    public String formatTime(String time) {
        String after = time;
        String hour = "";
        String minute = "";
        String[] infos;
        // Null text or text without a colon is returned as it is, with no padding.
        if (time == null || !time.contains(":")) {
            return after;
        }
        infos = time.split(":");
        hour = infos[0];
        minute = infos[1];

        // Text that already has two-digit hour and minute parts is returned as it is.
        if (hour.length() == 2 && minute.length() == 2) {
            return after;
        } else {
            after = padLeft(hour, 2) + ":" + padLeft(minute, 2);
            return after;
        }
    }

    /**
     * Runs when the screen closes, so replies and queued polls no longer reach a finished screen.
     */
    @Override
    protected void onDestroy() {
        // Removes the alarm listener registered in saveAlarm and drops every delayed request still
        // queued in the handler.
        CloudCmdManager.getInstance().removeListener(alarmListener);
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Any recorded ring file at the saved path is deleted and the stored path is cleared when
        // the screen closes.
        String recordPath = ApplicationPrefsManager.getInstance().getRecordRingPath();
        File file = new File(recordPath);
        if(file.exists()){
            file.delete();
            ApplicationPrefsManager.getInstance().saveRecordRingPath("");
        }
    }

    /**
     * Confirms a save by polling the alarm list, and closes the screen on certain speaker
     * notifications.
     */
    private ICloundCmdListener alarmListener = new DefaultICloundCmdListener() {
        @Override
        public void onAlarmList(List<AlarmEntity> entitys) {
            super.onAlarmList(entitys);
            // After four requests the error toast shows and polling stops, which is about six
            // seconds at the 1.5-second delay.
            if (retryCount >=4) {// 重试次数用完后提示出错
                ToastUtil.toast(R.string.something_wrong);
                dismissWaitingDialog();
            } else {
                LogUtil.i(logTag, "onAlarmList tryCount:"+retryCount);
                if (entitys != null) {
                    for (int i = 0; i < entitys.size(); i++) {
                        LogUtil.i(logTag,
                                "onAlarmList i:" + i + "--" + entitys.get(i).toString()
                                        + "\n");
                        // The save counts as confirmed when any listed alarm has oldEntity's ID.
                        if (oldEntity.getAlarmId() == entitys.get(i).getAlarmId()) {// 从服务器查询闹钟列表，如果发送闹钟数据的ID与接收到的ID一致，这个认为闹钟创建成功
                            finish();
                            break;
                        }
                    }
                }
                // Runs even after a match calls finish; the queued request is dropped when
                // onDestroy clears the handler.
                requestAlarmListDelayed();// 继续查询闹钟列表
            }
        }

        @Override
        public void onNotification(Notification alrm) {
            super.onNotification(alrm);
            LogUtil.i(logTag , "onNotification alrm:" + alrm.toString());
            // Notification types 2, 10 and 11 close the screen; other types are only logged.
            if (2 == alrm.type || 10 == alrm.type
                    || 11 == alrm.type) {
                finish();
            }
        }
    };

}

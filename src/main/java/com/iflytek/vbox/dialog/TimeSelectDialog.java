/*
 * Lets the user pick a future date and time with a date picker and a time picker, and shows the
 * chosen moment as a title line. onCreate inflates the layout, binds the buttons, seeds the
 * pickers with today and installs change listeners. On every picker change, those listeners
 * rebuild a Calendar from both pickers and refresh the title. A commit click first reports the raw
 * values through selectTime, then accepts only a minute later than the current one. An accepted
 * commit gets zero-padded date and time strings through clickCommit and closes the dialog. The
 * listener is optional and is null-checked on every click.
 */
package com.iflytek.vbox.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iflytek.vbox.android.util.ToastUtil;
import com.solvirio.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Targets Honeycomb because setMinDate on DatePicker needs API 11; the call is additionally
 * guarded at runtime by currentapiVersion.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TimeSelectDialog extends AlertDialog implements View.OnClickListener {

    private Button mCommitTv;

    private Button mCancelTv;

    private TextView mTitleTv;

    private TimeSelListener mSelListener;

    private DatePicker mDatePicker;

    private TimePicker mTimePicker;

    /**
     * Read once when the dialog object is built; initData only uses it to decide whether the
     * minimum-date limit can be applied.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;

    public TimeSelectDialog(Context context) {
        super(context);
    }

    public void addListener(TimeSelListener listener) {
        mSelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.time_select_layout);

        // initView must run first, because initData writes the title through mTitleTv and
        // registers listeners on the pickers it looks up.
        initView();
        initData();
    }

    private void initView() {
        mCancelTv = (Button) findViewById(R.id.stand_on_bt);
        mCommitTv = (Button) findViewById(R.id.leave_out_bt);
        mDatePicker = (DatePicker) findViewById(R.id.select_date);
        mTimePicker = (TimePicker) findViewById(R.id.select_time);
        mTitleTv = (TextView) findViewById(R.id.select_title);

        mCancelTv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
    }

    private void initData() {
        // The current moment in the default time zone seeds both the title and the date picker;
        // Calendar.MONTH is 0-based, which DatePicker.init also expects.
        Calendar calendar = Calendar.getInstance();
        setTitle(calendar);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (currentapiVersion >= 11)
        {
            // Subtracting one second keeps today selectable while blocking earlier days; the hour
            // and minute are not limited here, so onClick repeats the check on the full moment.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);// 不允许选择早于当前时间的日期
        }

        // init sets the date and registers the date listener in one call; the time picker keeps
        // its own initial value and gets its listener separately.
        mDatePicker.init(year, month, day, dateChangedListener);
        mTimePicker.setOnTimeChangedListener(timeChangedListener);
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // Seconds and milliseconds stay as they were at getInstance time; the title shows only
            // minutes, so they do not affect what is displayed.
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth,
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
            setTitle(c);
        }
    };

    private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Mirrors the date listener: the new hour and minute come from the callback, and the
            // date is read back from the picker.
            Calendar c = Calendar.getInstance();
            c.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(), hourOfDay, minute);
            setTitle(c);
        }
    };

    private void setTitle(Calendar c) {
        // HH gives a 24-hour clock, so 21:05 is shown as "21:05" rather than a 12-hour form; the
        // format uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        mTitleTv.setText(sdf.format(c.getTime()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stand_on_bt:
                // Cancel notifies the listener if one is set, then always closes the dialog.
                if (mSelListener != null) {
                    mSelListener.clickCancel();
                }
                dismiss();
                break;
            case R.id.leave_out_bt:
                Calendar c = Calendar.getInstance();
                c.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());

                if (mSelListener != null) {
                    // selectTime fires before validation, so the listener also sees rejected
                    // choices; its month argument is the picker's 0-based value.
                    mSelListener.selectTime(mDatePicker.getYear(), mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                // Both sides are cut down to whole minutes, so seconds are ignored. With the clock
                // at 10:30:45, a choice of 10:30 gives equal minutes and is rejected, while 10:31
                // passes.
                if ((c.getTimeInMillis() / 60000) <= (System.currentTimeMillis() / 60000)) {
                    ToastUtil.toast("提醒时间必须晚于当前时间");
                    // Breaking here skips dismiss, so the dialog stays open and the user can pick
                    // a later time.
                    break;
                }
                else
                {
                    if (mSelListener != null)
                    {
                        // Month index 2 and day 5 become "-03-05" after adding one and
                        // left-padding; hour 9 and minute 7 become "09:07".
                        mSelListener.clickCommit(new StringBuffer().append(mDatePicker.getYear())
                                .append("-")
                                .append(
                                        ((mDatePicker.getMonth() + 1) < 10) ? ("0" + (mDatePicker.getMonth() + 1))
                                                : (mDatePicker.getMonth() + 1)).append("-")
                                .append(
                                        (mDatePicker.getDayOfMonth() < 10) ? ("0" + mDatePicker.getDayOfMonth())
                                                : mDatePicker.getDayOfMonth()).toString(),
                                new StringBuffer()
                                        .append(
                                                (mTimePicker.getCurrentHour() < 10) ? ("0" + mTimePicker.getCurrentHour())
                                                        : mTimePicker.getCurrentHour()).append(":")
                                        .append(
                                                (mTimePicker.getCurrentMinute() < 10) ? ("0" + mTimePicker.getCurrentMinute())
                                                        : mTimePicker.getCurrentMinute()).toString());
                    }
                }
                // Only reached after a valid commit, because the rejected case leaves the switch
                // before this point.
                dismiss();

                break;
        }
    }

    /**
     * Callback contract: selectTime on every commit click with raw picker values, clickCancel on
     * cancel, and clickCommit only for a time after the current minute.
     */
    public interface TimeSelListener {

        public void selectTime(int year, int month, int day, int hour, int minute);

        public void clickCancel();

        public void clickCommit(String data, String time);
    }

}

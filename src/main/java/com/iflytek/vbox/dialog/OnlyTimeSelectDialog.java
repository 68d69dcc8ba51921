/*
 * Shows a time picker whose date picker is hidden, so the date stays at today. A title line shows
 * the chosen date and time, and the result goes to an optional listener. onCreate inflates the
 * layout, binds the views, then seeds the title from the current moment and attaches change
 * listeners. Each change builds a Calendar from both pickers and redraws the title. Cancel
 * notifies the listener and dismisses. Confirm sends the values as numbers through selectTime,
 * then as zero-padded strings through clickCommit, then dismisses.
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

import com.solvirio.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(11)
public class OnlyTimeSelectDialog extends AlertDialog implements
        View.OnClickListener {
    private Button mCancelTv, mCommitTv;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView mTitleTv;
    private TimeSelListener mSelListener;
    /**
     * Runtime SDK level, read once per instance; initData checks it before calling setMinDate,
     * which needs API 11.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    public interface TimeSelListener {
        void clickCancel();

        /**
         * date is "yyyy-MM-dd" with a 1-based month, and time is 24-hour "HH:mm"; every field
         * below 10 gets a leading zero.
         */
        void clickCommit(String date, String time);

        /**
         * month is passed straight from DatePicker.getMonth, so it is zero-based: March arrives as
         * 2.
         */
        void selectTime(int year, int month, int day, int hour, int minute);
    }

    /**
     * Optional; with no listener set, both buttons only dismiss the dialog.
     */
    public void addListener(TimeSelListener listener) {
        mSelListener = listener;
    }

    public OnlyTimeSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_select_layout);
        initView();
        initData();
    }

    private void initView() {
        mCancelTv = (Button) findViewById(R.id.stand_on_bt);
        mCommitTv = (Button) findViewById(R.id.leave_out_bt);
        mDatePicker = (DatePicker) findViewById(R.id.select_date);
        // Hidden, but confirm and both change listeners still read its year, month and day, so
        // those stay at the values set in initData.
        mDatePicker.setVisibility(View.GONE);
        mTimePicker = (TimePicker) findViewById(R.id.select_time);
        mTitleTv = (TextView) findViewById(R.id.select_title);
        mCancelTv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // The title starts from the current date, hour and minute, before either picker has fired
        // a change.
        setTitle(calendar);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (currentapiVersion >= 11) {
            // 限制最小时间为当前
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
        }
        // init sets today's date and attaches dateChangedListener in one call.
        mDatePicker.init(year, monthOfYear, dayOfMonth, dateChangedListener);
        mTimePicker.setOnTimeChangedListener(timeChangedListener);
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker arg0, int newYear, int monthOfYear,
                                  int dayOfMonth) {
            Calendar newDate = Calendar.getInstance();
            // Hour and minute come from the time picker, so a date change keeps the chosen time in
            // the title.
            newDate.set(newYear, monthOfYear, dayOfMonth, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
            setTitle(newDate);
        }
    };
    private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker wiew, int hour, int minute) {
            Calendar newDate = Calendar.getInstance();
            // The date parts come from the hidden date picker, so the title shows today's date
            // with the new time.
            newDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), hour, minute);
            setTitle(newDate);
        }
    };

    /**
     * 格式化时间显示
     */
    private void setTitle(Calendar calendar) {
        // A new formatter is made on each call, using the default locale and a 24-hour clock.
        SimpleDateFormat mdataFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        mTitleTv.setText(mdataFormat.format(calendar.getTime()));

    }

    @Override
    public void onClick(View v) {
        // Going by the inline comments, stand_on_bt is cancel and leave_out_bt is confirm.
        switch (v.getId()) {
            //取消按钮
            case R.id.stand_on_bt:

                if (mSelListener != null) {
                    mSelListener.clickCancel();
                }
                dismiss();
                break;
            //确认按钮
            case R.id.leave_out_bt:
                Calendar newDate = Calendar.getInstance();
                newDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());

                if (mSelListener != null) {
                    // The same values as clickCommit, but unpadded and with a zero-based month.
                    mSelListener.selectTime(mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),mTimePicker.getCurrentHour(),mTimePicker.getCurrentMinute());
                }

                if (mSelListener != null) {
                    // Example: getMonth 2 becomes 3, which is below 10, so it gives "03"; day 15
                    // stays "15"; hour 9 gives "09"; minute 5 gives "05". The result is
                    // "...-03-15" and "09:05".
                    mSelListener.clickCommit(new StringBuffer().append(mDatePicker.getYear()).append("-")
                                    .append((mDatePicker.getMonth() + 1) < 10 ? ("0" + (mDatePicker.getMonth() + 1)) : (mDatePicker.getMonth() + 1))
                                    .append("-")
                                    .append(mDatePicker.getDayOfMonth() < 10 ? "0" + mDatePicker.getDayOfMonth() : mDatePicker.getDayOfMonth()).toString(),
                            new StringBuffer().append(mTimePicker.getCurrentHour() < 10 ? "0" + mTimePicker.getCurrentHour() : mTimePicker.getCurrentHour())
                                    .append(":")
                                    .append(mTimePicker.getCurrentMinute() < 10 ? "0" + mTimePicker.getCurrentMinute() : mTimePicker.getCurrentMinute())
                                    .toString());
                }

                // Runs after both callbacks, so the listener reads the values while the dialog is
                // still showing.
                dismiss();

                break;
        }
    }

}

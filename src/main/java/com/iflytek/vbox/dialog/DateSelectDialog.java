/*
 * Wraps a DatePicker in an AlertDialog that lets the user pick today or a later day and reports it
 * through a DateSelectListener. onCreate inflates the layout, then initData starts the picker at
 * the current day, blocks earlier days and keeps the title text in step with the picker through
 * dateChangedListener. On commit the raw picked values go to selectTime first; only a date not
 * before now then produces the zero-padded string for clickCommit and closes the dialog.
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

import com.iflytek.vbox.android.util.ToastUtil;
import com.solvirio.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DateSelectDialog extends AlertDialog implements View.OnClickListener {

    private Button mCancelTv;
    private Button mCommitTv;
    private DatePicker mDatePicker;
    private DateSelectListener mDateSelectListener;
    private TextView mTitleTv;

    public void addListener(DateSelectListener dateSelectListener) {
        mDateSelectListener = dateSelectListener;
    }

    public DateSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);
        // initView must run before initData, because initData writes to the title view and picker
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mCancelTv = (Button) findViewById(R.id.stand_on_bt);
        mCommitTv = (Button) findViewById(R.id.leave_out_bt);
        mDatePicker = (DatePicker) findViewById(R.id.select_date);
        mTitleTv = (TextView) findViewById(R.id.select_title);

        mCancelTv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        setTitle(calendar);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The minimum is one second before now, so today stays selectable while earlier days
            // are excluded.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
        }
        mDatePicker.init(year, month, day, dateChangedListener);
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance keeps the current time of day; only year, month and day are
            // replaced, which is all the title shows.
            calendar.set(year, monthOfYear, dayOfMonth);
            setTitle(calendar);
        }
    };

    private void setTitle(Calendar calendar) {
        SimpleDateFormat formattAround = new SimpleDateFormat("yyyy年MM月dd日");
        mTitleTv.setText(formattAround.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stand_on_bt:
                if (mDateSelectListener != null) {
                    mDateSelectListener.clickCancel();
                }
                this.dismiss();
                break;
            case R.id.leave_out_bt:
                Calendar minCalendar = Calendar.getInstance();
                // The current time of day is kept here too, so picking today gives an instant at
                // or just after now.
                minCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                if(mDateSelectListener!=null){
                    mDateSelectListener.selectTime(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                // Compared in whole minutes: today gives an equal count and passes, yesterday is
                // 1440 minutes smaller, so a toast appears and the dialog stays open. selectTime
                // has already fired either way.
                if (minCalendar.getTimeInMillis() / (60 * 1000) < System.currentTimeMillis() / (60 * 1000)) {
                    ToastUtil.toast(R.string.time_must_past_currtime);
                    return;
                }
                if (mDateSelectListener != null) {
                    StringBuffer result = new StringBuffer();
                    result.append(mDatePicker.getYear()).append("-");
                    // DatePicker months are zero-based, hence the +1; index 2 becomes "03" and
                    // index 10 becomes "11", and days are padded the same way.
                    result.append(mDatePicker.getMonth() + 1 < 10 ? "0" + (mDatePicker.getMonth() + 1) : (mDatePicker.getMonth() + 1));
                    result.append("-");
                    result.append(mDatePicker.getDayOfMonth() < 10 ? "0" + mDatePicker.getDayOfMonth() : mDatePicker.getDayOfMonth());
                    mDateSelectListener.clickCommit(result.toString());
                }
                this.dismiss();
                break;
        }
    }


    public interface DateSelectListener {
        void clickCommit(String dueTime);

        void clickCancel();

        /**
         * Gets the zero-based month exactly as the picker reports it, unlike the one-based month
         * in clickCommit's string.
         */
        void selectTime(int year, int month, int day);
    }
}

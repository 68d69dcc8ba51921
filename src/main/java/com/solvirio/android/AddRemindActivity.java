/*
 * Creates or edits a one-off reminder and sends it through CloudCmdManager. initData decides the
 * mode: a RemindEntity passed as the "get_remind" extra fills the form and sets type 2; otherwise
 * the type is 1 with the default ring. The time dialog listener stores the picked fields and the
 * display strings, and the ring picker returns its choice through onActivityResult. The save
 * action checks network and device state in order, and then saveRemind validates the time, fills
 * the entity and sends it.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.TimeSelectDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.RemindEntity;

import java.util.Calendar;

/**
 * 增加临时提醒界面
 */
public class AddRemindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView          backIcon;
    private TextView           titleText;
    private TextView           saveText;
    private LinearLayout       timeLayout;
    private LinearLayout       ringLayout;
    private TextView           timeText;
    private TextView           ringText;
    private EditText           contentInput;
    private TextView           contentCountText;
    /**
     * Empty until a ring is picked or copied from the reminder being edited.
     */
    private String             ringId            = "";
    /**
     * Non-null when editing. saveRemind reuses it and keeps its id, or creates a new one with the
     * current time as id.
     */
    private RemindEntity       remindEntity;
    /**
     * Sent as actype: 1 for a new reminder, 2 when one was passed in.
     */
    private int                remindType        = 1;
    private String             selectedDate      = "";
    private String             selectedTime      = "";
    /**
     * These stay 0 until the time dialog reports a selection, which lets saveRemind tell whether a
     * new time was picked.
     */
    private int                selectedYear;
    private int                selectedMonth;
    private int                selectedDay;
    private int                selectedHour;
    private int                selectedMinute;

    /**
     * selectTime keeps the numeric parts for the past-time check, while clickCommit keeps the
     * display strings that are shown and sent.
     */
    private TimeSelectDialog.TimeSelListener timeSelListener = new TimeSelectDialog.TimeSelListener() {

                                                     @Override
                                                     public void selectTime(int year, int monthOfYear, int dayOfMonth,
                                                             int hourOfDay, int minute) {
                                                         selectedYear = year;
                                                         selectedMonth = monthOfYear;
                                                         selectedDay = dayOfMonth;
                                                         selectedHour = hourOfDay;
                                                         selectedMinute = minute;
                                                     }

                                                     @Override
                                                     public void clickCommit(String sDate, String sTime) {
                                                         selectedDate = sDate;
                                                         selectedTime = sTime;
                                                         timeText.setText(selectedDate + " " + selectedTime);
                                                     }

                                                     @Override
                                                     public void clickCancel() {
                                                     }
                                                 };

    /**
     * Drives the counter label: onTextChanged records the new text and afterTextChanged shows its
     * length, so typing twelve characters shows 12.
     */
    TextWatcher                textWatcher       = new TextWatcher() {

                                                     String lastText = "";

                                                     @Override
                                                     public void onTextChanged(CharSequence s, int start, int before,
                                                             int count) {
                                                         lastText = contentInput.getText().toString();
                                                     }

                                                     @Override
                                                     public void beforeTextChanged(CharSequence s, int start, int count,
                                                             int after) {
                                                     }

                                                     @Override
                                                     public void afterTextChanged(Editable s) {
                                                         contentCountText.setText(String.valueOf(lastText.length()));
                                                     }
                                                 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_add_layout);

        initViews();

        initData();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.base_back);
        titleText = (TextView) findViewById(R.id.base_title);
        saveText = (TextView) findViewById(R.id.base_title_opera);
        timeLayout = (LinearLayout) findViewById(R.id.remind_add_time);
        ringLayout = (LinearLayout) findViewById(R.id.remind_add_ring);
        timeText = (TextView) findViewById(R.id.remind_add_time_text);
        ringText = (TextView) findViewById(R.id.remind_add_ring_text);
        contentInput = (EditText) findViewById(R.id.remind_add_content);
        contentCountText = (TextView) findViewById(R.id.remind_content_count);

        saveText.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
    }

    private void initData() {
        titleText.setText(getString(R.string.new_remind));
        saveText.setText(getString(R.string.save));
        remindEntity = (RemindEntity) getIntent().getSerializableExtra("get_remind");
        // Added before setText so an edited reminder's message also updates the counter.
        contentInput.addTextChangedListener(textWatcher);
        if (null != remindEntity) {
            contentInput.setText(remindEntity.msg);
            selectedDate = remindEntity.date;
            selectedTime = remindEntity.time;
            timeText.setText(selectedDate + " " + selectedTime);
            ringText.setText(remindEntity.ringN);
            ringId = remindEntity.ring;
            remindType = 2;
        } else {
            ringText.setText(getString(R.string.default_ring));
            remindType = 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                // Checks run in order: phone network, device connection, sleep, learning mode,
                // call, then a chosen time. The first one that fails shows its toast and nothing
                // is saved.
                if (NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    if (CloudCmdManager.getInstance().isDesConnected()) {
                        if (CloudCmdManager.getInstance().mVboxIsSleep) {
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        } else if (CloudCmdManager.getInstance().isPopMode()) {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        } else if (CloudCmdManager.getInstance().isConversation()) {
                            ToastUtil.toast(getString(R.string.vbox_is_call));
                        } else {
                            if (StringUtil.isEmpty(selectedDate) || StringUtil.isEmpty(selectedTime)) {
                                ToastUtil.toast(getString(R.string.please_set_remind_time));
                            } else {
                                saveRemind();
                            }
                        }
                    } else {
                        ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                    }
                } else {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                }
                break;
            case R.id.remind_add_time:
                TimeSelectDialog timeSelectDialog = new TimeSelectDialog(this);
                timeSelectDialog.addListener(timeSelListener);
                timeSelectDialog.show();
                break;
            case R.id.remind_add_ring:
                Intent intent = new Intent(this, RemindRingActivity.class);
                // Passes the current ring name and id so the picker can show the present choice.
                intent.putExtra("get_remind_ring", ringText.getText());
                intent.putExtra("get_remind_ring_id", ringId);
                startActivityForResult(intent, 32);
                break;
        }
    }

    /**
     * Compares the picked time with now at minute precision, then fills the entity, sends it and
     * closes the screen.
     */
    private void saveRemind() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
        // Both values are whole minutes since the epoch, so the current minute counts as past.
        // Picking 10:30 at 10:30:40 gives selTime equal to currTime, and it is rejected.
        long selTime = mCalendar.getTimeInMillis() / 60000L;
        long currTime = System.currentTimeMillis() / 60000L;
        if (selectedYear != 0) // 年份为0表示未重新选择时间
        {
            if (selTime <= currTime) {
                ToastUtil.toast(getString(R.string.time_must_past_currtime));
                return;
            }
        }
        // A new reminder gets the current millisecond time as its id.
        if (null == remindEntity) {
            remindEntity = new RemindEntity();
            remindEntity.id = System.currentTimeMillis();
        }
        remindEntity.ring = ringId;
        remindEntity.msg = contentInput.getText().toString();
        remindEntity.date = selectedDate;
        remindEntity.time = selectedTime;
        remindEntity.actype = remindType;
        // The screen closes right after sending, with no wait for a reply.
        CloudCmdManager.getInstance().sendSetRemind(remindEntity);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on result code 32, the same value used as the request code for the ring picker.
        // The extras carry the ring name and id.
        switch (resultCode) {
            case 32:
                if (null != data) {
                    Bundle mBundle = data.getExtras();
                    String name = mBundle.getString("get_remind_ring");
                    ringId = mBundle.getString("get_remind_ring_id");
                    ringText.setText(name);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the FlowerCollector.onPause call in onPause below.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlowerCollector.onPause(this);
    }
}

/*
 * Hosts the alarm clock, reminder and countdown fragments declared in the layout, and switches
 * among them through a row of tabs, showing one fragment and hiding the other two. onCreate binds
 * the views before initData, which gathers the fragments into an array and opens tab 0. showTab
 * then sets the title, tab colours, underline views and add icon, and records the visible tab in
 * currentTab. onClick maps the three tabs to indices 0 to 2 and the back view to finish. The add
 * icon opens AlarmAddActivity, and currentTab decides which extra flag goes with it.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirio.android.AlarmAddActivity;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

public class CaptainAlarmClockActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The *Border views act as underline markers, and showTab leaves exactly one of them VISIBLE,
     * under the selected tab.
     */
    private TextView titleText, alarmClockTab, reminderTab, countdownTab, alarmClockBorder, reminderBorder, countdownBorder;
    private ImageView addIcon;

    private Fragment[] fragments;
    /**
     * Index of the visible tab: 0 alarm clock, 1 reminder, 2 countdown. onClick reads it to pick
     * the extra for AlarmAddActivity, and it starts at 0 to match the tab initData opens.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_captain_alarm_clock);
        // initViews must run first, because initData and showTab write to titleText and the tab
        // views it assigns.
        initViews();

        initData();
    }

    private void initViews() {
        findViewById(R.id.base_back).setOnClickListener (this);
        titleText = (TextView) findViewById(R.id.base_title);

        alarmClockTab = (TextView) findViewById(R.id.tv_alarm_clock);
        alarmClockBorder = (TextView) findViewById(R.id.tv_alarm_clock_border);
        alarmClockTab.setOnClickListener(this);
        reminderTab = (TextView) findViewById(R.id.tv_reminder);
        reminderBorder = (TextView) findViewById(R.id.tv_reminder_border);
        reminderTab.setOnClickListener(this);
        countdownTab = (TextView) findViewById(R.id.tv_countdown);
        countdownBorder = (TextView) findViewById(R.id.tv_countdown_border);
        countdownTab.setOnClickListener(this);
        addIcon = (ImageView) findViewById(R.id.iv_add);
        addIcon.setOnClickListener(this);
    }

    private void initData() {
        titleText.setText(getString(R.string.alarm_name));
        // Slot order must match the tab indices used by showTab and onClick: 0 alarm clock, 1
        // reminder, 2 countdown.
        fragments = new Fragment[3];
        // These lookups work only for fragments declared in activity_captain_alarm_clock under
        // these ids, which is why they come after setContentView.
        fragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_alarm_clock);
        fragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_reminder);
        fragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_countdown);
        showTab(0);
    }

    /**
     * fragmentIdx must be 0, 1 or 2, because it indexes fragments directly and any other value
     * throws ArrayIndexOutOfBoundsException. When the activity is finishing, both the transaction
     * and the UI updates are skipped.
     */
    private void showTab(int fragmentIdx) {
        if (!isFinishing()) {
            // All three fragments are hidden and then the chosen one is shown in a single
            // transaction, so the result does not depend on which tab was visible before.
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            getSupportFragmentManager().beginTransaction().hide(fragments[0]).hide(fragments[1]).hide(fragments[2]).show(fragments[fragmentIdx]).commitAllowingStateLoss();
            switch (fragmentIdx) {
                case 0:
                    currentTab = 0 ;
                    titleText.setText(getString(R.string.alarm_name));
                    alarmClockTab.setTextColor(getResources().getColor(R.color.select_hl01_normal));
                    reminderTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    countdownTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    alarmClockBorder.setVisibility(View.VISIBLE);
                    reminderBorder.setVisibility(View.INVISIBLE);
                    countdownBorder.setVisibility(View.INVISIBLE);
                    addIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    currentTab = 1 ;
                    titleText.setText(getString(R.string.remind));
                    reminderTab.setTextColor(getResources().getColor(R.color.select_hl01_normal));
                    alarmClockTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    countdownTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    alarmClockBorder.setVisibility(View.INVISIBLE);
                    reminderBorder.setVisibility(View.VISIBLE);
                    countdownBorder.setVisibility(View.INVISIBLE);
                    addIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    currentTab = 2 ;
                    titleText.setText(getString(R.string.countdown));
                    countdownTab.setTextColor(getResources().getColor(R.color.select_hl01_normal));
                    alarmClockTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    reminderTab.setTextColor(getResources().getColor(R.color.color_B4B4B4));
                    alarmClockBorder.setVisibility(View.INVISIBLE);
                    reminderBorder.setVisibility(View.INVISIBLE);
                    countdownBorder.setVisibility(View.VISIBLE);
                    // GONE removes the add icon on the countdown tab, so the add action can only
                    // be reached from tabs 0 and 1.
                    addIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alarm_clock:
                showTab(0);
                break;
            case R.id.tv_reminder:
                showTab(1);
                break;
            case R.id.tv_countdown:
                showTab(2);
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AlarmAddActivity.class);
                // The icon is GONE on the countdown tab, so the else branch in practice covers the
                // reminder tab (currentTab 1).
                if(currentTab == 0){
                    intent.putExtra("alarm_is_captain", true);
                } else {
                    intent.putExtra("reminder_is_captain", true);
                }
                startActivity(intent);
                break;
            case R.id.base_back:
                finish();
                break;
        }
    }
}

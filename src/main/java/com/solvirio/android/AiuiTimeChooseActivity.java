/*
 * Shows a list of wake-free timeout choices (15, 30, 60, 120 or 300 minutes, or off), marks the
 * stored choice on start, and handles a tap on any row. A tap checks device and network
 * availability, sends the choice to the device through CloudCmdManager, saves it in
 * ApplicationPrefsManager and returns it to the caller with result code 100 under the extra
 * "choose_aiui_duration". The field timeoutMinutes is shared by every path and is what each exit
 * returns. Leaving by the back button or the back key returns that field without sending anything.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * aiui 免唤醒时长设置界面
 */
public class AiuiTimeChooseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout duration15Layout;
    private LinearLayout duration30Layout;
    private LinearLayout duration60Layout;
    private LinearLayout duration120Layout;
    private LinearLayout duration300Layout;
    private LinearLayout durationCloseLayout;

    private ImageView check15, check30, check60, check120, check300, checkClose;

    /**
     * Last chosen timeout in minutes, where 0 means off; stays 30 when no value is stored and no
     * row has been tapped.
     */
    private int timeoutMinutes = 30;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiui_time_repetition);
        // initViews must run first, because initData writes to titleText and to the check images
        // that initViews looks up.
        initViews();
        initData();
    }

    private void initData(){
        titleText.setText(getString(R.string.aiui_mode));
        // A stored value of -1 means nothing was saved, so the default 30 is kept and no check
        // mark is shown.
        if (-1 != ApplicationPrefsManager.getInstance().getItemAiuiTimeout()) {
            timeoutMinutes = ApplicationPrefsManager.getInstance().getItemAiuiTimeout();
            showTimeoutCheck(timeoutMinutes);
        }
    }

    private void initViews(){

        backButton = findViewById(R.id. base_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.base_title);

        duration15Layout = findViewById(R.id.aiui_duration_15_layout);
        duration30Layout = findViewById(R.id.aiui_duration_30_layout);
        duration60Layout = findViewById(R.id.aiui_duration_60_layout);
        duration120Layout = findViewById(R.id.aiui_duration_120_layout);
        duration300Layout = findViewById(R.id.aiui_duration_300_layout);
        durationCloseLayout = findViewById(R.id.aiui_duration_close_layout);

        duration15Layout.setOnClickListener(this);
        duration30Layout.setOnClickListener(this);
        duration60Layout.setOnClickListener(this);
        duration120Layout.setOnClickListener(this);
        duration300Layout.setOnClickListener(this);
        durationCloseLayout.setOnClickListener(this);

        check15 = findViewById(R.id.duration_15_checked);
        check30 = findViewById(R.id.duration_30_checked);
        check60 = findViewById(R.id.duration_60_checked);
        check120 = findViewById(R.id.duration_120_checked);
        check300 = findViewById(R.id.duration_300_checked);
        checkClose = findViewById(R.id.duration_close_checked);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_back:     //返回
                Intent backIntent = new Intent();
                // Returns the current field without sending it to the device. This may be the
                // stored value, the default 30, or a row tapped while the device was unavailable.
                backIntent.putExtra("choose_aiui_duration", timeoutMinutes);
                setResult(100, backIntent);
                finish();
                break;
            case R.id.aiui_duration_15_layout:
                // Hiding every check before showing one keeps a single mark visible. The field is
                // set before sendDurationAndFinish because that method reads it. If the device
                // check fails, the mark and the field stay changed and the screen stays open.
                hideAllChecks();
                check15.setVisibility(View.VISIBLE);
                timeoutMinutes = 15;
                sendDurationAndFinish();
                break;
            case R.id.aiui_duration_30_layout:
                hideAllChecks();
                check30.setVisibility(View.VISIBLE);
                timeoutMinutes = 30;
                sendDurationAndFinish();
                break;
            case R.id.aiui_duration_60_layout:
                hideAllChecks();
                check60.setVisibility(View.VISIBLE);
                timeoutMinutes = 60;
                sendDurationAndFinish();
                break;
            case R.id.aiui_duration_120_layout:
                hideAllChecks();
                check120.setVisibility(View.VISIBLE);
                timeoutMinutes = 120;
                sendDurationAndFinish();
                break;
            case R.id.aiui_duration_300_layout:
                hideAllChecks();
                check300.setVisibility(View.VISIBLE);
                timeoutMinutes = 300;
                sendDurationAndFinish();
                break;
            case R.id.aiui_duration_close_layout:
                hideAllChecks();
                checkClose.setVisibility(View.VISIBLE);
                // The off row stores 0, which sendDurationAndFinish turns into aiui "0".
                timeoutMinutes = 0;
                sendDurationAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the caller the same result as the back button.
        Intent backIntent = new Intent();
        backIntent.putExtra("choose_aiui_duration", timeoutMinutes);
        setResult(100, backIntent);
        finish();
        super.onBackPressed();
    }

    private void hideAllChecks(){

        // GONE removes the check images from layout as well as hiding them.
        check15.setVisibility(View.GONE);
        check30.setVisibility(View.GONE);
        check60.setVisibility(View.GONE);
        check120.setVisibility(View.GONE);
        check300.setVisibility(View.GONE);
        checkClose.setVisibility(View.GONE);
    }

    /**
     * Only turns one mark on and never hides the others, so it relies on the layout's starting
     * visibility. A value outside the listed cases, such as 45, leaves no mark shown.
     */
    private void showTimeoutCheck(int menuId) {

            switch (menuId) {
                case 0: {
                    checkClose.setVisibility(View.VISIBLE);
                }
                break;

                case 15:
                {
                    check15.setVisibility(View.VISIBLE);
                }
                break;
                case 30: {
                    check30.setVisibility(View.VISIBLE);
                }
                break;
                case 60: {
                    check60.setVisibility(View.VISIBLE);
                }
                break;
                case 120: {
                    check120.setVisibility(View.VISIBLE);
                }
                break;
                case 300: {
                    check300.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }
    }

    /**
     * Does nothing unless isVboxAvailable passes, and that method has already shown a toast
     * explaining why. On success it sends two items together, "aiui" as an on/off flag and
     * "aiui_timeout" as minutes. For example, 60 sends aiui=1 and aiui_timeout=60, while 0 sends
     * aiui=0 and aiui_timeout=0.
     */
    private void sendDurationAndFinish() {
        if (isVboxAvailable()) {
            SettingItem aiui = new SettingItem();
            aiui.name = "aiui";

            SettingItem time = new SettingItem();
            time.name = "aiui_timeout";
            time.value = String.valueOf(timeoutMinutes);

            if (0 == timeoutMinutes) {
                aiui.value = "0";
            } else {
                aiui.value = "1";
            }
            List<SettingItem> items = new ArrayList<>();
            items.add(aiui);
            items.add(time);
            CloudCmdManager.getInstance().sendModifySettingInfo(items);

            // Saving here lets initData restore the mark the next time the screen opens.
            ApplicationPrefsManager.getInstance().saveItemAiuiTimeout(timeoutMinutes);
            Intent choiceIntent = new Intent();
            choiceIntent.putExtra("choose_aiui_duration", timeoutMinutes);
            setResult(100, choiceIntent);
            finish();
        }
    }

    /**
     * Three checks run in order: the device connection, the phone network, then the device sleep
     * state. The first one that fails shows its own toast and returns false.
     */
    private boolean isVboxAvailable() {
        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
        } else {
            String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
            // The digits taken from the stored device version are compared with 305311. Only
            // versions below that number are blocked while mVboxIsSleep is set. An empty version
            // skips this check and is treated as available.
            if (StringUtil.isNotEmpty(vboxVersion) && Integer.parseInt(Util.getNumFromString(vboxVersion)) < 305311 && CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else {
                return true;
            }
        }
        return false;
    }
}

/*
 * Shows and edits the remote box's idle auto-shutdown time. initData first shows the minutes saved
 * in prefs, registers settingInfoListener and requests the "auto_shutdown" setting; the reply's
 * value is divided by 60, shown and saved back to prefs. A link-state observer recolours the idle
 * row and clears the stored AIUI switch whenever the link drops, and onDestroy removes both
 * listeners. Tapping the row opens IdleShutdownActivity under request code 101, but only while the
 * box and the phone network are both online.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.List;

public class SelfSettingA3NewActivity extends BaseActivity implements View.OnClickListener {
    // 返回键
    private ImageView backButton;
    // 顶部标题文字
    private TextView titleView;
    private RelativeLayout idleLayout;
    private TextView idleText;
    private TextView idleDurationText;

    private boolean pendingSettingLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_setting_a3_new_layout);
        initViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Any return under 101 relabels the row; a result without data reads as 0, which
                // maps to the "never" label.
                int choosedDuration = data == null ? 0 : data.getIntExtra("choose_idle_duration", 0);
                idleDurationText.setText(getIdleDurationLabel(choosedDuration));
                break;

        }
    }

    private ICloundCmdListener settingInfoListener = new DefaultICloundCmdListener() {
        @Override
        public void onGetSettingInfo(List<SettingItem> settinginfo) {
            super.onGetSettingInfo(settinginfo);
            // 关闭等待框
            dismissWaitingDialog();

            pendingSettingLoad = false;

            for (SettingItem item : settinginfo) {
                // 如果找到设置信息，进行更新
                if (item.name.equalsIgnoreCase("auto_shutdown")) {
                    if (StringUtil.isNotBlank(item.value)) {
                        // The value is divided by 60 into minutes using integer division: "900"
                        // becomes 15 and shows the 15-minute label, while "90" becomes 1, which
                        // has no label and shows empty text. A non-numeric value makes
                        // Integer.valueOf throw.
                        int n = Integer.valueOf(item.value);
                        n =  n/60;
                        idleDurationText.setText(getIdleDurationLabel(n));
                        ApplicationPrefsManager.getInstance().saveIdleShutdownTime(n);
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        CloudCmdManager.getInstance().requestVboxWakeWord();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener and addLinkStateListener calls in initData.
        CloudCmdManager.getInstance().removeListener(settingInfoListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            // 闲置自动关闭
            case R.id.idle_layout:
                if (checkOnline()) {
                    startActivityForResult(new Intent(this, IdleShutdownActivity.class), 101);
                }
                break;
        }
    }

    /**
     * 重置AIUI开关状态
     */
    private void resetAiuiSwitch(boolean clearVboxLinkInfo) {

        pendingSettingLoad = false;

        // Stores false for the AIUI switch; it runs once at start from initData and again whenever
        // the link drops.
        ApplicationPrefsManager.getInstance().saveItemAiuiSwitch(false);
    }

    private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onLinkStateChange(boolean linked) {
            updateLinkState(linked);
        }

        @Override
        public void onBindSuccess(boolean isValue) {
        }
    };

    /**
     * 根据连接状态更新闲置关机选项
     */
    private void updateLinkState(boolean linked) {
        // 已连接
        if (linked) {
            // A linked box shows the idle label in the active colour; an unlinked one uses
            // btn_enable after the reset.
            idleText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        }
        // 未连接的情况，重置相关的状态
        else {
            resetAiuiSwitch(true);
            idleText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }

    private String getIdleDurationLabel(int index) {
        String index_menu = "";
        // Only 0, 5, 15, 30, 60 and 180 minutes have labels; any other value returns an empty
        // string.
        switch (index) {
            case 0:
                index_menu = getString(R.string.never);
                break;
            case 5:
                index_menu = getString(R.string.shutdown_5);
                break;
            case 15:
                index_menu = getString(R.string.shutdown_15);
                break;
            case 30:
                index_menu = getString(R.string.shutdown_30);
                break;
            case 60:
                index_menu = getString(R.string.shutdown_60);
                break;
            case 180:
                index_menu = getString(R.string.shutdown_180);
                break;
            default:
                break;
        }
        return index_menu;
    }

    private boolean checkOnline() {
        boolean result = true;
        // The box link is checked before the phone network, so only one toast appears even when
        // both are down.
        if (!CloudCmdManager.getInstance().isDesConnected()) {
            result = false;
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
            result = false;
        }
        return result;
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.base_title);

        idleLayout = (RelativeLayout) findViewById(R.id.idle_layout);
        idleLayout.setOnClickListener(this);
        idleText = (TextView) findViewById(R.id.idle_text);
        idleDurationText = (TextView) findViewById(R.id.idle_duration_text);

    }

    /**
     *  初始化数据
     */
    private void initData() {
        // 恢复
        resetAiuiSwitch(false);

        // 标题
        titleView.setText(getString(R.string.self_setting_title));

        // vbox版本号
        ApplicationPrefsManager.getInstance().getVboxVersion();

        // Shows the saved time right away, before the remote reply arrives.
        showIdleShutdownTime();

        CloudCmdManager.getInstance().addListener(settingInfoListener);
        List<String> keySettingInfoList = new ArrayList<String>();
        // 获取远端相关的设置信息
        keySettingInfoList.add("auto_shutdown");

        // The reply comes back through settingInfoListener, which is registered just above so the
        // answer isn't missed.
        CloudCmdManager.getInstance().requestGetSettingInfo(keySettingInfoList);
        // 注册连接状态变化的通知
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
    }

    /**
     * 空闲关机时长
     */
    private void showIdleShutdownTime() {
        int time = 0;
        // -1 means no time has been saved, so the label keeps its layout default.
        if (-1 != ApplicationPrefsManager.getInstance().getIdleShutdownTime()) {
            time = ApplicationPrefsManager.getInstance().getIdleShutdownTime();
            idleDurationText.setText(getIdleDurationLabel(time));
        }
    }
}

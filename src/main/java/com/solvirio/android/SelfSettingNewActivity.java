/*
 * Shows a device's settings screen and keeps it in step with the device. onCreate binds the
 * widgets and hides or shows rows by device type and version number. It then paints switches from
 * saved preferences and registers settingListener before asking CloudCmdManager for seven setting
 * keys. The reply overwrites the flags, widgets and saved preferences. linkStateObserver greys
 * rows on link loss and restores them on relink. Clicks and alarm-slider releases first pass
 * isVboxReachable, then change local state, save the preference and send a one-item modify
 * request. onDestroy removes both listeners.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelfSettingNewActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Computed once when the class loads: the external storage root path, ending with a separator.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;

    private ImageView backButton;

    private TextView titleText;

    private ToggleButton startRecommendSwitch;

    private TextView startRecommendText;

    /**
     * True while the boot-autoplay row may be toggled. A settings reply sets it true whether the
     * value is on or off, and link loss sets it false. The setting value itself is kept in
     * startRecommendEnabled.
     */
    private boolean startRecommendOn = false;

    /**
     * The boot-autoplay setting value. The switch shows it while linked, and toggleStartRecommend
     * flips it and sends the opposite of its old value.
     */
    private boolean startRecommendEnabled = false;

    private ToggleButton playTipsSwitch;

    private TextView playTipsText;

    /**
     * The play-tips setting value. It survives link loss, and togglePlayTips sends its opposite.
     */
    private boolean playTipsOn = false;

    private ToggleButton autoStopTipsSwitch;

    private TextView autoStopTipsText;

    /**
     * The auto-pause setting value. The reply handler seeds it from the saved preference, because
     * the key may be missing from the reply.
     */
    private boolean autoStopTipsOn = false;

    private RelativeLayout aiuiLayout;

    private TextView aiuiText;

    /**
     * Set from the reply's aiui key, and cleared by disableAiui when the link drops.
     */
    private boolean aiuiOn = false;

    private SeekBar alarmVolumeSeekBar;
    private TextView alarmVolumeTip;
    /**
     * Slider progress captured at touch start, so a release while the device is unreachable can
     * snap back to it.
     */
    private int alarmVolumeBeforeDrag = 0;
    private int pendingVolume = 0;

    /**
     * Filled from preferences in loadSettings for the visibility checks. isVboxReachable reads its
     * own fresh copy.
     */
    private String vboxVersion = "";

    private RelativeLayout intelligentDialogLayout;

    /**
     * Set from the reply's iflytek_tv key and passed as the "isOpen" extra when the TV row is
     * clicked.
     */
    private boolean iflytekTvOpen = false;
    private TextView iflytekTvSwitch;
    private TextView iflytekTvText;

    private TextView aiuiDurationText;

    /**
     * Receives the reply to the requestGetSettingInfo call in loadSettings. It is added there and
     * removed in onDestroy.
     */
    private ICloundCmdListener settingListener = new DefaultICloundCmdListener() {

        public void onGetSettingInfo(List<SettingItem> itemList) {
            super.onGetSettingInfo(itemList);
            // Closes the waiting dialog opened in onCreate, so the screen stays blocked until the
            // first reply arrives.
            dismissWaitingDialog();
            // The flags are reset before the list is read, so a key absent from the reply leaves its
            // flag false, and the switch widgets keep their last state. Auto-stop, which the query
            // sent after each connect leaves out, keeps its saved value instead.
            startRecommendOn = false;
            playTipsOn = false;
            aiuiOn = false;
            autoStopTipsOn = ApplicationPrefsManager.getInstance().getItemAutoStoptipsSwitch();
            // The aiui flag and its timeout may come in either order, so both are collected here
            // and applied together after the loop.
            boolean isAiuiOn = false;
            String aiuiDurationMinute = "0";
            boolean isAiuiDurationMinuteOn = false;
            for (SettingItem item : itemList) {
                // Keys match ignoring case. Only a value of "1" counts as on. Any other value,
                // including null, takes the off branch.
                if (item.name.equalsIgnoreCase("boot_autoplay")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        setStartRecommendOn();
                    } else {
                        disableStartRecommend();
                    }
                } else if (item.name.equalsIgnoreCase("playtips")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        enablePlayTips();
                    } else {
                        disablePlayTips();
                    }
                } else if (item.name.equalsIgnoreCase("aiui")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        isAiuiOn = true;
                        // enableAiui only sets the flag and saves the preference. The duration
                        // label is set after the loop, once the timeout has been seen.
                        enableAiui(false);
                    } else {
                        disableAiui(false);
                        // With aiui off, the label is set directly and a timeout of 0 is saved.
                        // getAiuiDurationLabel maps 0 to the close string on a later restore.
                        aiuiDurationText.setText("关闭");
                        ApplicationPrefsManager.getInstance().saveItemAiuiTimeout(0);
                    }
                } else if (item.name.equalsIgnoreCase("aiui_timeout")) {
                    // A blank timeout leaves isAiuiDurationMinuteOn false, so nothing about the
                    // timeout is shown or saved for this reply.
                    if (StringUtil.isNotBlank(item.value)) {
                        isAiuiDurationMinuteOn = true;
                        aiuiDurationMinute = item.value;
                    }
                } else if (item.name.equalsIgnoreCase("auto_pause")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        enableAutoStopTips();
                    } else {
                        disableAutoStopTips();
                    }
                } else if (item.name.equalsIgnoreCase("alarm_volume")) {
                    if(StringUtil.isNotBlank(item.value)) {
                        // The value must parse as a decimal integer, or Integer.valueOf throws.
                        // SeekBar.setProgress keeps the bar within its max of 12 or 24, while the
                        // tip shows the raw text.
                        int alarmVolume = Integer.valueOf(item.value);
                        alarmVolumeSeekBar.setProgress(alarmVolume);
                        alarmVolumeTip.setText(item.value);
                        ApplicationPrefsManager.getInstance().saveAlarmVolum(alarmVolume);
                    }
                } else if(item.name.equalsIgnoreCase("iflytek_tv")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        showIflytekTvOpen();
                    } else {
                        showIflytekTvClosed();
                    }
                }
            }
            // Applied only when aiui was "1" and a non-blank timeout came. For example, aiui "1"
            // with aiui_timeout "30" shows the duration_30 label and saves 30.
            if (isAiuiOn && isAiuiDurationMinuteOn) {
                int minute = Integer.valueOf(aiuiDurationMinute);
                // getAiuiDurationLabel maps only 0, 15, 30, 60, 120 and 300. Any other minute count, such
                // as 45, shows an empty label but is still saved below.
                aiuiDurationText.setText(getAiuiDurationLabel(minute));
                ApplicationPrefsManager.getInstance().saveItemAiuiTimeout(minute);
            }

        }

    };

    /**
     * Added last in loadSettings. Each link change re-styles all five rows in the same order.
     */
    private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        public void onLinkStateChange(boolean linked) {
            updatePlayTipsForLink(linked);
            updateStartRecommendForLink(linked);
            updateAiuiForLink(linked);
            updateAutoStopTipsForLink(linked);
            updateIflytekTvForLink(linked);
        }

        // Binding events need no handling on this screen.
        @Override
        public void onBindSuccess(boolean isOpenBindOrRenew) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_setting_new_layout);
        // Shown before the views are bound. settingListener dismisses it when the settings reply
        // comes back.
        showWaitingDialog(0);
        // bindViews must run first: loadSettings and restoreSwitchStates call methods on the
        // widget fields it fills.
        bindViews();
        loadSettings();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            // 101 is the request code used when opening AiuiTimeChooseActivity. A missing extra
            // defaults to 30 minutes. Only the label changes here: nothing is saved or sent.
            case 101:
                int minute = data.getIntExtra("choose_aiui_duration", 30);
                aiuiDurationText.setText(getAiuiDurationLabel(minute));
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the wake-word request is repeated each time the screen returns
        // to the front.
        CloudCmdManager.getInstance().requestVboxWakeWord();
        // Paired with the FlowerCollector.onPause call in onPause.
        FlowerCollector.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Both listeners live on the CloudCmdManager singleton. Removing them stops callbacks from
        // reaching widgets of a finished activity.
        CloudCmdManager.getInstance().removeListener(settingListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.start_recomment_switch:
            // For the first five device types, a click toggles only when the device is reachable
            // and the row is usable. The sixth type toggles with no checks. The separate check
            // below toggles for one more type when the row is usable, without a reachability
            // check.
            if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                    || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr
                        .getInstance().vboxIsXDF() || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() || QueryVboxDeviceInfoMgr
                    .getInstance().vboxIsDoctor())
                    && isVboxReachable() && startRecommendOn)
            {
                toggleStartRecommend();
            }
            else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng())
            {
                toggleStartRecommend();
            }
            if(QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth() && startRecommendOn)
            {
                toggleStartRecommend();
            }
            break;
        case R.id.base_back:
            finish();
            break;
        case R.id.play_tips_switch:
            // isVboxReachable shows its own toast when it fails, so a failed click just does
            // nothing more.
            if (isVboxReachable())// 播放提示音
            {
                togglePlayTips();
            }
            break;
        case R.id.auto_stop_layout_tips_switch:
            if (isVboxReachable())
            {
                toggleAutoStopTips();
            }
            break;
        case R.id.aiui_layout:
            // Opened for result, so the chosen duration comes back through onActivityResult with
            // request code 101.
            if (isVboxReachable()) {
                Intent intentAiui = new Intent(this, AiuiTimeChooseActivity.class);
                startActivityForResult(intentAiui,101);
            }
            break;
        case R.id.intelligent_dialog_layout:
            Intent intent = new Intent(this, IntelligentActivity.class);
            startActivity(intent);
            break;
        case R.id.iflytek_tv_layout:
        {
            Intent intentTv = new Intent(this, IflytekTvControlActivity.class);
            // The TV screen receives the current state from the last reply, or false if none has
            // arrived yet.
            intentTv.putExtra("isOpen", iflytekTvOpen);
            startActivity(intentTv);
        }
            break;
        default:
            break;
        }
    }

    /**
     * Marks the row usable and the value on, shows the switch on and saves true. The reply handler
     * calls it for a value of "1".
     */
    private void setStartRecommendOn() {
        startRecommendOn = true;
        startRecommendEnabled = true;
        startRecommendSwitch.setToggleOn();
        startRecommendText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(true);
    }

    /**
     * The row stays usable, because startRecommendOn is still set true, but the value is off and
     * the switch is shown off.
     */
    private void disableStartRecommend() {
        startRecommendOn = true;
        startRecommendEnabled = false;
        startRecommendSwitch.setToggleOff();
        startRecommendText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(false);
    }

    /**
     * On link loss the row is marked unusable and the switch is shown off, but
     * startRecommendEnabled and the saved preference are left as they are; on relink the switch
     * shows startRecommendEnabled again.
     */
    private void updateStartRecommendForLink(boolean linked) {
        if (linked) {
            startRecommendOn = true;
            if (startRecommendEnabled) {
                startRecommendSwitch.setToggleOn();
            }
            startRecommendText.setTextColor(getResources()
                    .getColor(R.color.list_item_song_seletor));
        } else {
            startRecommendOn = false;
            startRecommendSwitch.setToggleOff();
            startRecommendText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }

    /**
     * Shared by the reply handler and togglePlayTips. It sets the flag, the switch, the
     * accessibility description and the saved preference together.
     */
    private void enablePlayTips() {
        playTipsOn = true;
        playTipsSwitch.setToggleOn();
        playTipsSwitch.setContentDescription(getString(R.string.open));
        ApplicationPrefsManager.getInstance().saveItemPlaytipsSwitch(true);
    }

    /**
     * Off counterpart of enablePlayTips, updating the same four things.
     */
    private void disablePlayTips() {
        playTipsOn = false;
        playTipsSwitch.setToggleOff();
        playTipsSwitch.setContentDescription(getString(R.string.close));
        ApplicationPrefsManager.getInstance().saveItemPlaytipsSwitch(false);
    }
    
    /**
     * Only the label text and flag change. Nothing is saved or sent, because the TV state is
     * changed on its own screen.
     */
    private void showIflytekTvOpen()
    {
        iflytekTvSwitch.setText("打开");
        iflytekTvOpen = true;
    }
    
    private void showIflytekTvClosed()
    {
        iflytekTvSwitch.setText("关闭");
        iflytekTvOpen = false;
    }

    /**
     * Same pattern as enablePlayTips, for the auto-pause setting and its own preference.
     */
    private void enableAutoStopTips() {
        autoStopTipsOn = true;
        autoStopTipsSwitch.setToggleOn();
        autoStopTipsSwitch.setContentDescription(getString(R.string.open));
        ApplicationPrefsManager.getInstance().saveItemAutoStoptipsSwitch(true);
    }

    private void disableAutoStopTips() {
        autoStopTipsOn = false;
        autoStopTipsSwitch.setToggleOff();
        autoStopTipsSwitch.setContentDescription(getString(R.string.close));
        ApplicationPrefsManager.getInstance().saveItemAutoStoptipsSwitch(false);
    }

    /**
     * On link loss only the widget is shown off. playTipsOn keeps its value, and on relink the
     * widget shows it again, so the next toggle works from what is shown.
     */
    private void updatePlayTipsForLink(boolean linked) {
        if (linked) {
            if (playTipsOn) {
                playTipsSwitch.setToggleOn();
            }

            playTipsText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));

        } else {
            playTipsSwitch.setToggleOff();
            playTipsText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }
    
    /**
     * Only the text colour follows the link. The TV row stays clickable while unlinked.
     */
    private void updateIflytekTvForLink(boolean linked)
    {
        if(linked)
        {
            iflytekTvText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        }
        else
        {
            iflytekTvText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }

    /**
     * Same rule as updatePlayTipsForLink: autoStopTipsOn survives link loss and is shown again on
     * relink.
     */
    private void updateAutoStopTipsForLink(boolean linked) {
        if (linked) {
            if (autoStopTipsOn) {
                autoStopTipsSwitch.setToggleOn();
            }

            autoStopTipsText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));

        } else {
            autoStopTipsSwitch.setToggleOff();
            autoStopTipsText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }

    /**
     * Sets the flag and saves the preference. No widget is changed here.
     */
    private void enableAiui(boolean linked) {
        aiuiOn = true;
        ApplicationPrefsManager.getInstance().saveItemAiuiSwitch(true);
    }

    private void disableAiui(boolean linked) {
        aiuiOn = false;
        ApplicationPrefsManager.getInstance().saveItemAiuiSwitch(false);
    }

    /**
     * Unlike the other rows, link loss clears the aiui flag and its saved preference. Relink only
     * recolours the text, so the flag stays false until a later reply with aiui "1".
     */
    private void updateAiuiForLink(boolean linked) {
        if (linked) {
            aiuiText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        } else {
            disableAiui(true);
            aiuiText.setTextColor(getResources().getColor(R.color.btn_enable));
        }
    }
    
    /**
     * Takes a minute count and returns its display string. Any value not listed gets an empty
     * string.
     */
    private String getAiuiDurationLabel(int position)
    {
        String timeSetting = "";
        switch (position)
        {
            case 0:
                timeSetting = getString(R.string.close); // 关闭
                break;
            case 15:
                timeSetting = getString(R.string.duration_15); // 15分钟
                break;
            case 30:
                timeSetting = getString(R.string.duration_30); // 30分钟
                break;
            case 60:
                timeSetting = getString(R.string.duration_60); // 60分钟
                break;
            case 120:
                timeSetting = getString(R.string.duration_120); // 120分钟
                break;
            case 300:
                timeSetting = getString(R.string.duration_300); // 300分钟
                break;
            default:
                break;
        }
        return timeSetting;
    }

    /**
     * Runs three checks in order, and the first that fails shows its toast and returns false. The
     * sleep check applies only when a version is saved: a number below 305311, together with the
     * manager's sleep flag, means unreachable, while 305311 or more ignores the sleep flag.
     */
    private boolean isVboxReachable() {
        boolean reachable = true;
        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            reachable = false;
        } else if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
            reachable = false;
        }
        else // vbox休眠逻辑
        {
            // Read from preferences on every call, not from the field, so it reflects any version
            // saved since the screen opened.
            String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
            if(StringUtil.isNotBlank(vboxVersion)){
                // Integer.parseInt throws if the string from Util.getNumFromString is not a plain
                // integer.
                if(Integer.parseInt(Util.getNumFromString(vboxVersion)) < 305311 && CloudCmdManager.getInstance().mVboxIsSleep)
                {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                    reachable = false;
                }
            }
        }
        return reachable;
    }

    /**
     * The local flag, switch and preference change before the request is sent. For example, with
     * playTipsOn true the click calls disablePlayTips and sends playtips=0.
     */
    private void togglePlayTips() {
        SettingItem item = new SettingItem();
        item.name = "playtips";
        if (playTipsOn) {
            disablePlayTips();
            item.value = "0";
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        } else {
            enablePlayTips();
            item.value = "1";
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        }
    }

    /**
     * Same order as togglePlayTips. With autoStopTipsOn false the click calls enableAutoStopTips
     * and sends auto_pause=1.
     */
    private void toggleAutoStopTips() {
        SettingItem item = new SettingItem();
        item.name = "auto_pause";
        if (autoStopTipsOn) {
            disableAutoStopTips();
            item.value = "0";
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        } else {
            enableAutoStopTips();
            item.value = "1";
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        }
    }

    /**
     * Flips on startRecommendEnabled, not on the widget state; the row is usable only while linked,
     * when the widget shows that value.
     */
    private void toggleStartRecommend() {
        SettingItem item = new SettingItem();
        item.name = "boot_autoplay";
        // The value sent is the opposite of the old state. For example, enabled true sends "0",
        // then the flag flips to false and false is saved.
        if (startRecommendEnabled) {
            item.value = "0";
            startRecommendSwitch.setToggleOff();
            startRecommendSwitch.setContentDescription(getString(R.string.close));
        } else {
            item.value = "1";
            startRecommendSwitch.setToggleOn();
            startRecommendSwitch.setContentDescription(getString(R.string.open));
        }
        // Reset to the active colour, because a click only reaches here when the row is in use.
        startRecommendText.setTextColor(getResources().getColor(R.color.list_item_song_seletor));
        startRecommendEnabled = !startRecommendEnabled;
        ApplicationPrefsManager.getInstance().saveItemStartrecomSwitch(startRecommendEnabled);
        List<SettingItem> itemList = new ArrayList<SettingItem>();
        itemList.add(item);
        CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
    }

    /**
     * Looks up every widget and registers this activity as the click listener for the rows handled
     * in onClick.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.base_title);

        startRecommendSwitch = (ToggleButton) findViewById(R.id.start_recomment_switch);
        startRecommendSwitch.setOnClickListener(this);
        startRecommendText = (TextView) findViewById(R.id.start_recomment_text);

        playTipsSwitch = (ToggleButton) findViewById(R.id.play_tips_switch);
        playTipsSwitch.setOnClickListener(this);
        playTipsText = (TextView) findViewById(R.id.play_tips_text);

        autoStopTipsSwitch = (ToggleButton) findViewById(R.id.auto_stop_layout_tips_switch);
        autoStopTipsSwitch.setOnClickListener(this);
        autoStopTipsText = (TextView) findViewById(R.id.auto_stop_layout_tips_text);

        aiuiLayout = (RelativeLayout) findViewById(R.id.aiui_layout);
        aiuiLayout.setOnClickListener(this);
        aiuiText = (TextView) findViewById(R.id.aiui_text);
        aiuiDurationText = (TextView) findViewById(R.id.aiui_duration_text);
        
        alarmVolumeTip = (TextView) findViewById(R.id.alarm_volume_tip);
        alarmVolumeSeekBar = (SeekBar) findViewById(R.id.alarm_volume_seek_bar);
        // Progress runs from 0 to 12 for one device type and 0 to 24 for the rest. Saved and
        // replied volumes are shown within that range.
        alarmVolumeSeekBar.setVisibility(View.VISIBLE);
        alarmVolumeSeekBar.setOnSeekBarChangeListener(alarmVolumeListener);
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
            alarmVolumeSeekBar.setMax(12);
        } else {
            alarmVolumeSeekBar.setMax(24);
        }

        intelligentDialogLayout = (RelativeLayout) findViewById(R.id.intelligent_dialog_layout);
        intelligentDialogLayout.setOnClickListener(this);

        // tv
        View rl = findViewById(R.id.iflytek_tv_layout);
        rl.setOnClickListener(this);
        iflytekTvSwitch = (TextView) findViewById(R.id.iflytek_tv_switch);
        iflytekTvSwitch.setOnClickListener(this);
        iflytekTvText = (TextView) findViewById(R.id.iflytek_tv_text);
    }

    /**
     * Each row group is first hidden unless one of two device types reports a version number above
     * its threshold. A later block then forces it visible for a list of other device types.
     * Because the later block runs second, VISIBLE wins over the earlier GONE.
     */
    private void loadSettings() {
        titleText.setText(getString(R.string.self_setting_title));

        vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
        // The empty branch leaves the boot-autoplay rows as the layout defines them. Only the else
        // branch hides them.
        if (((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
                .getInstance().vboxIsXDF()))
                && StringUtil.isNotBlank(vboxVersion)
                && Integer.parseInt(Util.getNumFromString(vboxVersion)) > 222171)
        {
        } else {
            findViewById(R.id.start_recomment_layout).setVisibility(View.GONE);
            findViewById(R.id.start_recomment_switch_line).setVisibility(View.GONE);
            findViewById(R.id.start_recomment_description).setVisibility(View.GONE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor())
        {
            findViewById(R.id.start_recomment_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.start_recomment_switch_line).setVisibility(View.VISIBLE);
            findViewById(R.id.start_recomment_description).setVisibility(View.VISIBLE);
        }
        
        // One more device type shows the boot-autoplay rows once its version number reaches 111035
        // or more.
        if(QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth())
        {
            if (StringUtil.isNotBlank(vboxVersion) && Integer.parseInt(Util.getNumFromString(vboxVersion)) >= 111035)
            {
                findViewById(R.id.start_recomment_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.start_recomment_switch_line).setVisibility(View.VISIBLE);
                findViewById(R.id.start_recomment_description).setVisibility(View.VISIBLE);
            }
        }

        if (((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
                .getInstance().vboxIsXDF()))
                && StringUtil.isNotBlank(vboxVersion)
                && Integer.parseInt(Util.getNumFromString(vboxVersion)) > 224189)
        {

        } else {
            findViewById(R.id.play_tips_layout).setVisibility(View.GONE);
            findViewById(R.id.playtips_up_line).setVisibility(View.GONE);
            findViewById(R.id.play_tips_description).setVisibility(View.GONE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor())
        {
            findViewById(R.id.play_tips_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.playtips_up_line).setVisibility(View.VISIBLE);
            findViewById(R.id.play_tips_description).setVisibility(View.VISIBLE);
        }

        // The aiui rows are only ever made visible here and never hidden, so otherwise their state
        // comes from the layout.
        if (((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
                .getInstance().vboxIsXDF()))
                && StringUtil.isNotBlank(vboxVersion)
                && Integer.parseInt(Util.getNumFromString(vboxVersion)) > 300257) {

            findViewById(R.id.aiui_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.aiui_line).setVisibility(View.VISIBLE);
            findViewById(R.id.aiui_switch_description).setVisibility(View.VISIBLE);
        }
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng())
        {
            findViewById(R.id.aiui_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.aiui_line).setVisibility(View.VISIBLE);
            findViewById(R.id.aiui_switch_description).setVisibility(View.VISIBLE);
        }

        if (((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
                .getInstance().vboxIsXDF()))
                && StringUtil.isNotBlank(vboxVersion)
                && Integer.parseInt(Util.getNumFromString(vboxVersion)) > 300261) {

        } else {
            findViewById(R.id.auto_stop_layout).setVisibility(View.GONE);
            findViewById(R.id.auto_stop_up_line).setVisibility(View.GONE);
            findViewById(R.id.auto_stop_description).setVisibility(View.GONE);
        }
        
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor())
        {
            findViewById(R.id.auto_stop_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_stop_up_line).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_stop_description).setVisibility(View.VISIBLE);
        }
        
        // This threshold uses greater-or-equal, unlike the strict comparisons used for the other
        // rows.
        if (((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr
                .getInstance().vboxIsXDF()))
                && StringUtil.isNotBlank(vboxVersion)
                && Integer.parseInt(Util.getNumFromString(vboxVersion)) >= 300273) {

        } else {
            findViewById(R.id.alarm_volume_layout).setVisibility(View.GONE);
            findViewById(R.id.alarm_volume_line).setVisibility(View.GONE);
            findViewById(R.id.alarm_volume_title_tip).setVisibility(View.GONE);
        }     
        
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor())
        {
            findViewById(R.id.alarm_volume_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.alarm_volume_line).setVisibility(View.VISIBLE);
            findViewById(R.id.alarm_volume_title_tip).setVisibility(View.VISIBLE);
        }        
        
        // The intelligent-dialog rows are likewise only made visible, for six device types.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr
                    .getInstance().vboxIsCaptain())) {
            findViewById(R.id.intelligent_dialog_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.intelligent_dialog_line).setVisibility(View.VISIBLE);
            findViewById(R.id.intelligent_dialog_description).setVisibility(View.VISIBLE);
        }

        // Paints the last saved values so the screen is filled before the reply arrives.
        restoreSwitchStates();

        // Added before the request is sent, so a reply cannot arrive with no one listening.
        CloudCmdManager.getInstance().addListener(settingListener);
        List<String> keyList = new ArrayList<String>();
        keyList.add("boot_autoplay");
        keyList.add("playtips");
        keyList.add("aiui");
        keyList.add("aiui_timeout");
        keyList.add("auto_pause");
        keyList.add("alarm_volume");
        keyList.add("iflytek_tv");
        // The seven keys match the names checked in settingListener. A key the device leaves out
        // keeps the defaults set in that handler.
        CloudCmdManager.getInstance().requestGetSettingInfo(keyList);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
    }

    /**
     * Only widgets are painted from preferences here. playTipsOn, autoStopTipsOn and the
     * boot-autoplay flags keep their field defaults until the settings reply sets them.
     */
    private void restoreSwitchStates() {
        if (ApplicationPrefsManager.getInstance().getItemPlaytipsSwitch()) {
            playTipsSwitch.setToggleOn(false);
        } else {
            playTipsSwitch.setToggleOff(false);
        }

        if (ApplicationPrefsManager.getInstance().getItemAutoStoptipsSwitch()) {
            autoStopTipsSwitch.setToggleOn(false);
        } else {
            autoStopTipsSwitch.setToggleOff(false);
        }

        if (ApplicationPrefsManager.getInstance().getItemStartrecomSwitch()) {
            startRecommendSwitch.setToggleOn(false);
        } else {
            startRecommendSwitch.setToggleOff(false);
        }

        // A saved value of -1 means no timeout is stored, and the label is then left as the layout
        // set it.
        if (-1 != ApplicationPrefsManager.getInstance().getItemAiuiTimeout()) {
            int minute = ApplicationPrefsManager.getInstance().getItemAiuiTimeout();
            aiuiDurationText.setText(getAiuiDurationLabel(minute));
        }
        
        // Likewise, -1 means no saved volume, and the slider keeps its layout progress.
        if(-1 != ApplicationPrefsManager.getInstance().getAlarmVolum()) {
            alarmVolumeSeekBar.setProgress(ApplicationPrefsManager.getInstance().getAlarmVolum());
        }
    }
    
    /**
     * Remembers the progress at touch start. On release it either sends and saves the new volume
     * or snaps back. Nothing happens while dragging, so the tip text changes only when a reply
     * arrives.
     */
    private SeekBar.OnSeekBarChangeListener alarmVolumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (isVboxReachable()) {
                SettingItem item = new SettingItem();
                item.name = "alarm_volume";
                // For example, releasing at 18 sends alarm_volume="18" and saves 18.
                item.value = String.valueOf(seekBar.getProgress());
                List<SettingItem> itemList = new ArrayList<SettingItem>();
                itemList.add(item);
                CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
                ApplicationPrefsManager.getInstance().saveAlarmVolum(seekBar.getProgress());
            } else {
                // For example, a drag from 10 to 20 while the device is offline returns the slider
                // to 10 after isVboxReachable shows its toast.
                alarmVolumeSeekBar.setProgress(alarmVolumeBeforeDrag);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            alarmVolumeBeforeDrag = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

}

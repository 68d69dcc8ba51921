/*
 * Runs the speaker settings screen. On create it looks up the views and hides or shows rows by the
 * device model and firmware version. It also registers a CloudCmdManager command listener and
 * link-state observer and asks the server whether IPTV is offered. Each resume asks the device for
 * its wake word, TTS voice, info and named settings; the replies arrive through vboxInfoListener,
 * which fills labels and the flags that click handlers read. Row taps check network, device link,
 * sleep and learning state before opening a sub-screen or sending changed SettingItem values, and
 * onDestroy removes the listeners applyVersionVisibility added.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.SetNickNameDialog;
import com.iflytek.vbox.dialog.VboxResetDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.cloudcmd.TTSInfoList;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.iflytek.vbox.embedded.cloudcmd.WakeWord;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.IptvOperator;
import com.iflytek.vbox.embedded.network.http.entity.response.NewVerionInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.activity.DoctorLinkOne;
import com.solvirio.android.activity.EdifierS2000LinkNetOne;
import com.solvirio.android.activity.SetWakeWordsActivity;
import com.solvirio.android.iptvbind.IptvBindActivity;
import com.solvirio.android.data.RenamePair;
import com.solvirio.android.data.StatsReporter;
import com.solvirio.dialog.TipDialog;
import com.solvirio.utils.ble.BleManager;
import com.solvirio.utils.ble.ota.OTAActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.util.AppUtils;

/**
 * 关于叮咚
 */
public class AboutDINGDONGActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private ImageView backButton;
    private TextView titleText;

    private TextView nicknameText;

    private TextView linkNetText;
    private TextView wakeUpText;
    private TextView locationText;

    private RelativeLayout nicknameLayout;
    private RelativeLayout linkNetLayout;
    private RelativeLayout wakeUpLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout blueLayout;
    private RelativeLayout iflytekTvLayout;
    private TextView iflytekTvState;

    private TextView updateText;
    private TextView resetText;
    private TextView resetTipText;

    private TextView apkVersionText;

    private TextView recommendText;
    private ToggleButton recommendSwitch;
    private View wakeUpLine;

    private TextView autoSetuptimeText;
    private ToggleButton autoSetuptimeSwitch;
    private RelativeLayout timezoneLayout;
    private TextView timezoneText;
    private TextView timezoneLocationText;
    private RelativeLayout selfSettingLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout voiceprintLayout;
    /**
     * The boot_autoplay item from the last settings reply. The recommend dialog edits its value in
     * place and sends this same object back. It is only assigned in the same step that makes
     * recommendEnabled true, so the dialog never sees it unset.
     */
    private SettingItem bootAutoplayItem;
    /**
     * Maps a timezone value as sent by the device to a location label. It is filled once in
     * applyVersionVisibility and read in onGetSettingInfo, where a value absent from the map
     * yields a null location.
     */
    private HashMap<String, String> timezoneMap;
    /**
     * One map reused for every reset outcome logged to FlowerCollector under clear_VboxSetting;
     * each outcome overwrites the keys it sets rather than starting from an empty map.
     */
    private HashMap<String, String> statsParams = new HashMap<>();
    private ReqManager reqManager;

    /**
     * recommendEnabled decides whether showRecommendDialog does anything. It only turns true when
     * a boot_autoplay item arrives, and turns false at the start of each settings reply and on
     * link loss. recommendOn mirrors the switch position that the dialog's confirm button inverts.
     */
    private boolean recommendEnabled = false;
    private boolean recommendOn = false;
    /**
     * Last known auto time sync state. toggleAutoSync reads it to choose between sending "0" and
     * "1".
     */
    private boolean autoSyncOn = false;
    /**
     * Location label followed by the GMT offset, e.g. "北京 GMT+08:00". It is passed to the timezone
     * chooser and split by splitTimezone.
     */
    private String currentTimezone = "";

    /**
     * Filled from the iflytek_tv setting. openIptvSetting refuses while it is true, and
     * closeIflytekTv clears it when iptvOpen is also true.
     */
    private boolean iflytekTvOpen = false;
    /**
     * Starts true. The voiceprint row sets it false so that the next voiceprint query reply opens
     * a screen, and that reply sets it back to true; while true, replies only close the waiting
     * dialog.
     */
    private boolean voiceprintPending = true;
    /**
     * openVoiceprint sends its query only while this is true; onDestroy sets it back to false.
     */
    private boolean wakeWordReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dingdong_layout);
        // initViews must run first, because applyVersionVisibility and the IPTV reply both write
        // to the views it looks up.
        initViews();
        applyVersionVisibility();
        queryIptvStatus();
    }

    private void queryIptvStatus() {
        // Shows the IPTV row only when the reply's channelno equals one of the two accepted
        // values, ignoring case, and keeps that value in iptvType for IptvBindActivity. A null
        // entity or Result, or any other channel, hides the row. Failures and network errors leave
        // the row as the layout set it.
        new ReqManager().quryIptv(new ReqManager.ReqListener<IptvOperator>() {
            @Override
            public void onResult(ResponseEntity<IptvOperator> entity) {
                if (about_vbox_iptv_layout != null) {
                    if (entity != null && entity.Result != null && ("1001".equalsIgnoreCase(entity.Result.channelno) || "1002".equalsIgnoreCase(entity.Result.channelno))) {
                        about_vbox_iptv_layout.setVisibility(View.VISIBLE);
                        iptvType = entity.Result.channelno;
                    } else {
                        about_vbox_iptv_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(ResponseEntity<IptvOperator> entity) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * iptvOpen comes from the iptv_switch setting; openIflytekTv refuses while it is true.
     * iptvType stays empty until queryIptvStatus accepts a channel number.
     */
    private boolean iptvOpen = false;
    private String iptvType = "";

    @Override
    protected void onResume() {
        super.onResume();
        // These requests are re-sent on every resume, so labels and switches refresh after
        // returning from sub-screens. The replies arrive through vboxInfoListener.
        CloudCmdManager.getInstance().requestVboxWakeWord();
        CloudCmdManager.getInstance().sendGetTTSInfoCmd();
        CloudCmdManager.getInstance().requestVboxInfo();
        // These names come back through onGetSettingInfo, which matches each returned item by
        // name, ignoring case.
        List<String> settingNames = new ArrayList<String>();
        settingNames.add("iflytek_tv");
        settingNames.add("autosynctime");
        settingNames.add("timezone");
        settingNames.add("iptv_switch");
        CloudCmdManager.getInstance().requestGetSettingInfo(settingNames);
        // Paired with FlowerCollector.onPause in onPause so the analytics library sees this
        // screen's visible time.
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
        // The listeners live on the CloudCmdManager singleton. Without removing them, later
        // replies and link changes would keep reaching this finished screen's views.
        wakeWordReady = false;
        CloudCmdManager.getInstance().removeListener(vboxInfoListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode_tts, Intent data) {
        super.onActivityResult(requestCode, resultCode_tts, data);
        // Dispatches on the result code the child screen returns, not on the request code. So any
        // launched screen that finishes with one of these codes triggers the matching branch,
        // whatever request code started it.
        switch (resultCode_tts) {
            case 40:
                finish();
                break;
            case 1377843:
                // Checks for an app update again, so updateListener refreshes the update markers.
                UpdateManager.getInstance().checkUpdate(updateListener);
                break;

            case 1442087:
                // Re-reads the province from ApplicationPrefsManager, the same source initViews
                // uses for the first display.
                locationText.setText(ApplicationPrefsManager.getInstance().getVboxProvince());
                break;
            case 1442103:
                // data must be non-null and carry current_timezoon, since applyTimezoneResult
                // reads it without checks.
                applyTimezoneResult(data);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver a click on the
        // same row.
        switch (v.getId()) {
            case R.id.about_vbox_version:
                String verVboxText = vboxVersionText.getText().toString();
                // The version is copied only when non-blank, since its label stays empty until
                // onVboxInfo fills it. The serial number below is copied as it stands.
                if (StringUtil.isNotBlank(verVboxText)) {
                    ClipboardManager cmb3 = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb3.setText(vboxVersionText.getText().toString());
                    ToastUtil.toast(R.string.vboxver_have_copy);
                }
                break;

            case R.id.about_vbox_sn:
                ClipboardManager cmb2 = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setText(snText.getText().toString());
                ToastUtil.toast(R.string.sn_have_copy);
                break;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Read once per click and handed to the TTS, self-setting and service handlers, which gate
        // features on its numeric form.
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        switch (v.getId()) {
            case R.id.about_vbox_nickname:
                showNicknameDialog();
                break;
            case R.id.vbox_link_net_layout:
                openLinkNet();
                break;
            case R.id.vbox_wake_up_layout:
                openWakeWordSetting();
                break;
            case R.id.vbox_tts_layout:
                openTtsSetting(version);
                break;
            case R.id.about_vbox_version:
            case R.id.about_bluetooth_speeker_apk_version:
                if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) { // 队长不检测
                    Intent intent = new Intent(AboutDINGDONGActivity.this, VersionUpdateNewActivity.class);
                    startActivityForResult(intent, 23);
                }
                break;
            case R.id.about_bluetooth_speeker_version:
                // The OTA screen opens only when a headset is both selected and linked and
                // otaUpdateListener has reported a newer firmware. otaNeeded stays false until
                // that check answers, so earlier taps get the up-to-date toast.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset && BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    if (otaNeeded) {
                        Intent intent = new Intent(AboutDINGDONGActivity.this, OTAActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(getString(R.string.already_newest_version));
                    }
                } else {
                    ToastUtil.toast(getString(R.string.bluetooth_unlink_toast));
                }
                break;
            // The switch does not flip here; showRecommendDialog asks first and only its confirm
            // button changes the switch and the setting.
            case R.id.start_recomment_switch:
                showRecommendDialog();
                break;
            case R.id.auto_setuptime_switch:
                toggleAutoSync();
                break;
            case R.id.choose_timezone_layout:
                openTimezoneChooser();
                break;
            case R.id.vbox_location:
                Intent _intent = new Intent(AboutDINGDONGActivity.this, LocationActivity.class);
                startActivityForResult(_intent, 24);
                break;
            case R.id.self_setting:
                openSelfSetting(version);
                break;
            case R.id.vbox_service:
                openServiceHelp(version);
                break;
            case R.id.voiceprint_recognition:
                // Cleared before the checks run, so a voiceprint query reply can tell it was asked
                // for from this row and navigate.
                voiceprintPending = false;
                openVoiceprint();
                break;
            case R.id.vbox_blue:
                openBluetoothControl();
                break;
            case R.id.vbox_iflytektv:
                openIflytekTv();
                break;
            case R.id.vbox_iptv:
                openIptvSetting();
                break;
            case R.id.vbox_reset_tv:
                tryVboxReset();
                break;
            // The reset tip and the title each feed a hidden tap counter, and both counters share
            // lastTapTime and tapCount.
            case R.id.about_vbox_reset_tip:
                onVboxNameTap();
                break;
            case R.id.base_title:
                onTtsTap();
                break;
            case R.id.base_back:
                finish();
                break;
        }
    }

    private void openIptvSetting() {
        // Checks run in order: link, sleep, learning (pop) mode, then the iflytek TV conflict.
        // Only after that, and only once the first settings reply has set settingsLoaded, does
        // IptvBindActivity open with the current switch state and channel type. Before that reply
        // the tap does nothing.
        if (checkConnected()) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (iflytekTvOpen) {
                TipDialog dialog = new TipDialog(this);
                dialog.setContent(getString(R.string.iflytek_open));
                dialog.show();

            } else {
                if (settingsLoaded) {
                    Intent intent = new Intent(AboutDINGDONGActivity.this, IptvBindActivity.class);
                    intent.putExtra("iptv_open", iptvOpen);
                    intent.putExtra("iptv_type", iptvType);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sends the query only when phone network, device link, awake state, no learning mode, no call
     * and wakeWordReady all hold. Each failed check shows its own toast. The waiting dialog shown
     * here is closed in onQryVoicePrintResult, which also picks the next screen.
     */
    private void openVoiceprint() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
        } else if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
        } else if (CloudCmdManager.getInstance().isConversation()) {
            ToastUtil.toast(getString(R.string.vbox_is_call));
        } else if (!wakeWordReady) {
            ToastUtil.toast(getString(R.string.wake_tip));
        } else {
            showWaitingDialog(0);
            CloudCmdManager.getInstance().qryVoicePrint();
        }
    }

    /**
     * Each model has its own minimum firmware, compared with the version's numeric form. For
     * example, an A3 whose version yields 100094 gets the low-version toast, while 100095 passes.
     * A blank version skips the check, and so does a model matching none of the three predicates.
     */
    private void openSelfSetting(String version) {
        if (checkConnected()) {
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth()) {
                if (StringUtil.isNotBlank(version)) {
                    if (Integer.parseInt(Util.getNumFromString(version)) < 111035) {
                        ToastUtil.toast(getString(R.string.vbox_version_low));
                        return;
                    }
                }
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3()) {
                if (StringUtil.isNotBlank(version)) {
                    if (Integer.parseInt(Util.getNumFromString(version)) < 100095) {
                        ToastUtil.toast(getString(R.string.vbox_version_low));
                        return;
                    }
                }
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()) {
                if (StringUtil.isNotBlank(version)) {
                    if (Integer.parseInt(Util.getNumFromString(version)) < 222171) {
                        ToastUtil.toast(getString(R.string.vbox_version_low));
                        return;
                    }
                }
            }

            // The first Intent is always replaced: A3 and vboxIsSONY models get
            // SelfSettingA3NewActivity, and every other model gets SelfSettingNewActivity.
            Intent _intent = new Intent(AboutDINGDONGActivity.this, SelfSettingA3NewActivity.class);
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() || QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()) {
                _intent = new Intent(AboutDINGDONGActivity.this, SelfSettingA3NewActivity.class);
            } else {
                _intent = new Intent(AboutDINGDONGActivity.this, SelfSettingNewActivity.class);
            }

            startActivity(_intent);
        }
    }


    private void openTimezoneChooser() {
        if (checkConnected()) {
            // Hands over the full label-plus-offset string. The chooser's pick comes back through
            // onActivityResult and applyTimezoneResult.
            Intent _intent = new Intent(AboutDINGDONGActivity.this, ChooseTimezoneActivity.class);
            _intent.putExtra("current_timezoon", currentTimezone);
            startActivityForResult(_intent, 25);
        }
    }

    private void openServiceHelp(String version) {
        // Only HL02 devices are version-gated, and no link check is made. Integer.valueOf drops
        // the leading zero, so the limit is 20901: a version yielding 20901 is refused, while
        // 20902 opens the help screen.
        if (StringUtil.isNotBlank(version)) {
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()
                    && Integer.parseInt(Util.getNumFromString(version)) <= Integer.valueOf("020901")) {
                ToastUtil.toast(R.string.vbox_version_low);
                return;
            }
        }

        Intent _intent = new Intent(AboutDINGDONGActivity.this, ServiceHelpActivity.class);
        startActivity(_intent);
    }

    private void tryVboxReset() {
        // A reset needs a linked, awake device that is neither learning nor in a call. Confirming
        // the dialog then runs performVboxReset.
        if (checkConnected()) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getString(R.string.vbox_is_call));
            } else {
                showResetDialog();
            }
        }
    }

    private void openTtsSetting(String version) {
        // 连接耳机的时候, 不从原生设备获取TTS设置.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // 连接上才处理
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                Intent intent = new Intent(AboutDINGDONGActivity.this, SetTTSHeadsetActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.toast(getString(R.string.blueheadset_tip));
            }
        } else {
            // For the device itself, captain and doctor models open SetTTSActivity with no version
            // gate. Other models need a known version whose numeric form is at least 307320, so
            // 307319 shows the low-version toast and 307320 opens the screen.
            if (checkConnected()) {
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                    Intent _intent = new Intent(AboutDINGDONGActivity.this, SetTTSActivity.class);
                    startActivity(_intent);
                } else {
                    if (StringUtil.isBlank(version)) {
                        ToastUtil.toast(getString(R.string.no_qry_vbox_version));
                    } else {
                        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) { // 医学箱默认支持
                            Intent _intent = new Intent(AboutDINGDONGActivity.this, SetTTSActivity.class);
                            startActivity(_intent);
                        } else {
                            if (Integer.parseInt(Util.getNumFromString(version)) < 307320) {
                                ToastUtil.toast(getString(R.string.vbox_version_low));
                            } else {
                                Intent _intent = new Intent(AboutDINGDONGActivity.this, SetTTSActivity.class);
                                startActivity(_intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the screen to headset layout. Device-only rows are hidden, the app and headset
     * version rows are shown and wired to onClick, and the TTS label shows the headset voice.
     * applyVersionVisibility calls it last, so these choices override the model-based ones made
     * before it.
     */
    public void showHeadsetMode() {
        // 开启耳机，隐藏叮咚指令和版本号
        findViewById(R.id.about_vbox_nickname).setVisibility(View.GONE);
        findViewById(R.id.vbox_link_net_layout).setVisibility(View.GONE);

        wakeUpLayout.setVisibility(View.GONE);
        locationLine.setVisibility(View.GONE);

        findViewById(R.id.vbox_service_line).setVisibility(View.GONE);
        ttsLayout.setVisibility(View.GONE);
        findViewById(R.id.vbox_tts_line).setVisibility(View.GONE);

        findViewById(R.id.about_vbox_version).setVisibility(View.GONE);
        findViewById(R.id.about_vbox_version_line).setVisibility(View.GONE);

        findViewById(R.id.about_bluetooth_speeker_apk_version).setVisibility(View.VISIBLE);
        findViewById(R.id.about_bluetooth_speeker_apk_version_line).setVisibility(View.VISIBLE);
        findViewById(R.id.about_bluetooth_speeker_apk_version).setOnClickListener(this);

        findViewById(R.id.about_bluetooth_speeker_version).setVisibility(View.VISIBLE);
        findViewById(R.id.about_bluetooth_speeker_version_line).setVisibility(View.VISIBLE);
        findViewById(R.id.about_bluetooth_speeker_version).setOnClickListener(this);
        // The app's own version name is shown in the headset app-version row.
        apkVersionText.setText(AppUtils
                .getVersionName(ChatApplication.globalContext(), false));


        findViewById(R.id.self_setting).setVisibility(View.GONE); // 自学习
        findViewById(R.id.self_setting_line).setVisibility(View.GONE); // 自学习

        serviceLayout.setVisibility(View.GONE);

        findViewById(R.id.auto_setuptime_layout).setVisibility(View.GONE);
        findViewById(R.id.auto_setuptime_line).setVisibility(View.GONE);
        findViewById(R.id.vbox_iflytektv).setVisibility(View.GONE);
        findViewById(R.id.vbox_iflytektv_line).setVisibility(View.GONE);
        findViewById(R.id.vbox_reset_tv).setVisibility(View.GONE);
        findViewById(R.id.about_vbox_reset_tip).setVisibility(View.GONE);

        // Known voice ids are turned into display names, ignoring case; any other value from prefs
        // is shown unchanged.
        String tts = ApplicationPrefsManager.getInstance().getBlueHeadsetTts();
        if (StringUtil.equalsIgnoreCase(tts, "xiaoyuan")) {
            tts = "小媛";
        } else if (StringUtil.equalsIgnoreCase(tts, "xiaoshi")) {
            tts = "小师";
        } else if (StringUtil.equalsIgnoreCase(tts, "Catherine")) {
            tts = "Catherine";
        } else if (StringUtil.equalsIgnoreCase(tts, "yifeng")) {
            tts = "一峰";
        }
        ttsText.setText(tts);
    }

    /**
     * Used on link loss. With recommendEnabled false, showRecommendDialog ignores taps, and the
     * label takes the btn_enable colour. recommendOn keeps its last value.
     */
    private void setRecommendOff() {
        recommendEnabled = false;
        recommendSwitch.setToggleOff();
        recommendText.setTextColor(this.getResources()
                .getColor(R.color.btn_enable));
    }

    /**
     * Both show-state helpers mark the row usable and set recommendOn to match the switch. They
     * are called only from onGetSettingInfo when a boot_autoplay item arrives.
     */
    private void showRecommendOffState() {
        recommendEnabled = true;
        recommendOn = false;
        recommendSwitch.setToggleOff();
        recommendText.setTextColor(this.getResources()
                .getColor(R.color.list_item_song_seletor));
    }

    private void showRecommendOnState() {
        recommendEnabled = true;
        recommendOn = true;
        recommendSwitch.setToggleOn();
        recommendText.setTextColor(this.getResources()
                .getColor(R.color.list_item_song_seletor));
    }

    /**
     * Only the switch and label change here; autoSyncOn keeps its value, so the next
     * toggleAutoSync acts on the last known state.
     */
    private void resetAutoSyncUi() {
        autoSetuptimeSwitch.setToggleOff();
        autoSetuptimeText.setTextColor(this.getResources()
                .getColor(R.color.btn_enable));
    }

    /**
     * Enabling attaches this activity as the row's click listener, and disabling detaches it so
     * taps reach no handler. The two colours follow the same scheme as the recommend row.
     */
    private void setTimezoneEnabled(boolean enable) {
        if (enable) {
            timezoneLayout.setOnClickListener(this);
            timezoneText.setTextColor(this.getResources().getColor(R.color.list_item_song_seletor));
            timezoneLocationText.setTextColor(this.getResources().getColor(R.color.list_item_song_seletor));
        } else {
            timezoneLayout.setOnClickListener(null);
            timezoneText.setTextColor(this.getResources().getColor(R.color.btn_enable));
            timezoneLocationText.setTextColor(this.getResources().getColor(R.color.btn_enable));
        }
    }

    /**
     * Keeps the flag, the switch and the timezone row in step, so the timezone row is tappable
     * only while auto sync is on.
     */
    private void setAutoSyncOff() {
        autoSyncOn = false;
        autoSetuptimeSwitch.setToggleOff();
        setTimezoneEnabled(false);
    }

    private void setAutoSyncOn() {
        autoSyncOn = true;
        autoSetuptimeSwitch.setToggleOn();
        setTimezoneEnabled(true);
    }

    private void applyTimezoneResult(Intent intent) {
        // Shows the location part and sends only the GMT part as the timezone setting. For
        // example, "北京 GMT+08:00" shows "北京 " and sends "GMT+08:00".
        currentTimezone = intent.getStringExtra("current_timezoon");
        timezoneLocationText.setText(splitTimezone(currentTimezone)[0]);

        SettingItem item = new SettingItem();
        item.name = "timezone";
        item.value = splitTimezone(currentTimezone)[1];
        List<SettingItem> itemList = new ArrayList<SettingItem>();
        itemList.add(item);
        CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
    }

    private void openIflytekTv() {
        // 讯飞tv
        if (checkConnected()) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else if (iptvOpen) {
                TipDialog dialog = new TipDialog(this);
                dialog.setContent(getString(R.string.iptv_open));
                dialog.show();
            } else {
                // Does nothing until the first settings reply, so the isOpen extra reflects the
                // device rather than the default false.
                if (settingsLoaded) {
                    Intent _intent = new Intent(
                            AboutDINGDONGActivity.this,
                            IflytekTvControlActivity.class);
                    _intent.putExtra("isOpen", iflytekTvOpen);
                    startActivity(_intent);
                }
            }
        }
    }

    private void toggleAutoSync() {
        // The switch and timezone row change before the command is sent; the settings reply
        // requested on each resume overwrites them with the device's state. A value of "0" turns
        // auto sync off and "1" turns it on.
        if (checkConnected()) {
            SettingItem item = new SettingItem();
            item.name = "autosynctime";
            if (autoSyncOn) {
                setAutoSyncOff();
                item.value = "0";
            } else {
                setAutoSyncOn();
                item.value = "1";
            }
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        }
    }

    private void showRecommendDialog() {
        // Opens only while recommendEnabled is true, which means bootAutoplayItem holds the item
        // from the last settings reply.
        if (recommendEnabled) {
            CustomDialog.init()
                    .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                            if (recommendOn) {
                                holder.setText(R.id.tv_content, getString(R.string.start_recom_tip_close));
                            } else {
                                holder.setText(R.id.tv_content, getString(R.string.start_recom_tip_open));
                            }

                            holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                            holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                            holder.setText(R.id.btn_ok, getString(R.string.submit));
                            holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));

                            holder.setText(R.id.tv_content, getString(R.string.close_noti_tip));
                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets the shared item's value and the switch from the current
                                    // recommendOn, then inverts recommendOn and sends that same
                                    // item back. Cancel only dismisses and changes nothing.
                                    if (recommendOn) {
                                        bootAutoplayItem.value = "0";
                                        recommendSwitch.setToggleOff();
                                    } else {
                                        bootAutoplayItem.value = "1";
                                        recommendSwitch.setToggleOn();
                                    }
                                    recommendText.setTextColor(AboutDINGDONGActivity.this
                                            .getResources().getColor(
                                                    R.color.list_item_song_seletor));

                                    recommendOn = !recommendOn;
                                    List<SettingItem> itemList = new ArrayList<SettingItem>();
                                    itemList.add(bootAutoplayItem);
                                    CloudCmdManager.getInstance().sendModifySettingInfo(itemList);

                                    dialog.dismiss();
                                }
                            });
                            holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    private void showResetDialog() {
        // Nothing is sent until the user confirms; cancel leaves the device untouched.
        VboxResetDialog resetDialog = new VboxResetDialog(this);
        resetDialog.addListener(new VboxResetDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                performVboxReset();
            }

            @Override
            public void clickCancel() {

            }
        });
        resetDialog.show();
    }

    /**
     * 打开联网界面
     */
    private void openLinkNet() {
        // Picks the link flow by model in a fixed order, so a device matching several predicates
        // gets the first branch. The first seven models open their own first link step with no
        // link or sleep checks.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, YouthLinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, HL01LinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, OL01LinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, EdifierLinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, EdifierS2000LinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, HL02LinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01()) {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, CL01LinkNetOne.class);
            startActivity(_intent);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3()) {
            // For this model and those below, a linked device goes to SoundWaveStepTwo unless it
            // is asleep or learning; an unlinked one starts the model's own first step.
            if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    Intent _intent = new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class);
                    startActivityForResult(_intent, 0);
                }
            } else {
                Intent _intent = new Intent(AboutDINGDONGActivity.this, A3LinkNetOne.class);
                startActivity(_intent);
            }
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()) {
            if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    Intent _intent = new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class);
                    startActivityForResult(_intent, 0);
                }
            } else {
                Intent _intent = new Intent(AboutDINGDONGActivity.this, SonyLinkNetOne.class);
                startActivity(_intent);
            }
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()) {
            // Stores a link mode value before either path; this family stores 2, Batman stores 1
            // and the fallback branch stores 0.
            ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
            if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    startActivityForResult(new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class), 0);
                }
            } else {
                Intent intent = new Intent(AboutDINGDONGActivity.this, AfantyLinkOneActivity.class);
                startActivity(intent);
            }
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) { // 大夫箱
            if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    startActivityForResult(new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class), 0);
                }
            } else {
                Intent intent = new Intent(AboutDINGDONGActivity.this, DoctorLinkOne.class);
                startActivity(intent);
            }
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()) {
            ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
            if (CloudCmdManager.getInstance().isDesConnected()) {
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    startActivityForResult(new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class), 0);
                }
            } else {
                Intent intent = new Intent(AboutDINGDONGActivity.this, XinchengLinkOneActivity.class);
                startActivity(intent);
            }
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()) {
            ApplicationPrefsManager.getInstance().saveVboxLinkNet(1);
            if (CloudCmdManager.getInstance().isDesConnected()) { // 已连接
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                } else {
                    startActivityForResult(new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class), 0);
                }
            } else {
                ApplicationPrefsManager.getInstance().saveVboxLinkNet(1);
                Intent _intent = new Intent(AboutDINGDONGActivity.this, NewEnterWifiActivity.class);
                startActivity(_intent);
            }
        } else {
            // The fallback needs a known version. Above 200080 it follows the linked or unlinked
            // split used above. At or below that number, e.g. 200080 itself, it always opens
            // NewEnterWifiActivity whatever the link state.
            ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
            String version = ApplicationPrefsManager.getInstance().getVboxVersion();
            if (StringUtil.isNotBlank(version)) {
                if (Integer.parseInt(Util.getNumFromString(version)) > 200080) {
                    if (CloudCmdManager.getInstance().isDesConnected()) { // 已连接
                        if (CloudCmdManager.getInstance().mVboxIsSleep) {
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                        } else if (CloudCmdManager.getInstance().isPopMode()) {
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                        } else {
                            startActivityForResult(new Intent(AboutDINGDONGActivity.this, SoundWaveStepTwo.class), 0);
                        }
                    } else {
                        Intent _intent = new Intent(AboutDINGDONGActivity.this, NewEnterWifiActivity.class);
                        startActivity(_intent);
                    }
                } else {
                    Intent _intent = new Intent(AboutDINGDONGActivity.this, NewEnterWifiActivity.class);
                    startActivity(_intent);
                }
            } else {
                ToastUtil.toast(getString(R.string.no_qry_vbox_version));
            }
        }
    }

    /**
     * 打开唤醒词设置
     */
    private void openWakeWordSetting() {
        // Phone network and device link are required first. A version whose numeric form is below
        // 305311 also checks sleep, while a blank or newer version only checks learning mode. For
        // example, 305310 checks sleep and 305311 does not.
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (StringUtil.isNotBlank(version)
                && Integer.parseInt(Util.getNumFromString(version)) < 305311) {
            if (CloudCmdManager.getInstance().mVboxIsSleep) {
                ToastUtil.toast(getString(R.string.vbox_offline_sleep));
            } else if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else {
                Intent _intent = new Intent(AboutDINGDONGActivity.this, SetWakeWordActivity.class);
                // Afanty, Xincheng, doctor and captain models use SetWakeWordsActivity instead of
                // SetWakeWordActivity; the same choice repeats in the newer-version branch.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                    _intent = new Intent(AboutDINGDONGActivity.this, SetWakeWordsActivity.class);
                }
                startActivity(_intent);
            }
        } else {
            if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            } else {
                Intent _intent = new Intent(AboutDINGDONGActivity.this, SetWakeWordActivity.class);
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                    _intent = new Intent(AboutDINGDONGActivity.this, SetWakeWordsActivity.class);
                }
                startActivity(_intent);
            }
        }
    }
    //蓝牙控制界面

    private void openBluetoothControl() {
        // Needs phone network, device link and no learning mode; sleep is not checked. Doctor
        // models get their own control screen.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
        } else {
            Intent _intent = new Intent(AboutDINGDONGActivity.this, BlueToothControlActivity.class);
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                _intent = new Intent(AboutDINGDONGActivity.this, DoctorBlueToothControlActivity.class);
            }
            startActivity(_intent);
        }

    }

    // 初始化所有View
    private void initViews() {
        // Views found here are used later without null checks, so the layout must contain every id
        // looked up below.
        backButton = (ImageView) findViewById(R.id.base_back);
        titleText = (TextView) findViewById(R.id.base_title);
        // Title taps feed onTtsTap's hidden counter rather than any visible action.
        titleText.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.about_vbox_nickname_tv);
        linkNetText = (TextView) findViewById(R.id.vbox_link_net_tv);
        updateText = (TextView) findViewById(R.id.more_curr_vbox_update);
        nicknameLayout = (RelativeLayout) findViewById(R.id.about_vbox_nickname);
        nicknameLayout.setOnClickListener(this);

        linkNetLayout = (RelativeLayout) findViewById(R.id.vbox_link_net_layout);
        linkNetLayout.setOnClickListener(this);

        wakeUpLayout = (RelativeLayout) findViewById(R.id.vbox_wake_up_layout);
        wakeUpLayout.setOnClickListener(this);
        wakeUpText = (TextView) findViewById(R.id.vbox_wake_up_tv);

        locationLayout = (RelativeLayout) findViewById(R.id.vbox_location);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.vbox_location_tv);

        locationText.setText(ApplicationPrefsManager.getInstance().getVboxProvince());

        vboxVersionText = (TextView) findViewById(R.id.about_vbox_version_tv);
        snText = (TextView) findViewById(R.id.about_vbox_sn_tv);
        snLayout = (RelativeLayout) findViewById(R.id.about_vbox_sn);
        // The serial row gets a long-click listener for copying and a click listener; onClick has
        // no case for its id, so a plain tap does nothing.
        snLayout.setOnLongClickListener(this);

        locationLine = this.findViewById(R.id.vbox_location_line);

        resetText = (TextView) findViewById(R.id.vbox_reset_tv);
        phoneVersionText = (TextView) findViewById(R.id.about_vbox_phone_version);
        vboxVersionLayout = (RelativeLayout) findViewById(R.id.about_vbox_version);
        vboxVersionLayout.setOnLongClickListener(this);
        vboxVersionLayout.setOnClickListener(this);
        resetTipText = (TextView) findViewById(R.id.about_vbox_reset_tip);
        resetTipText.setOnClickListener(this);

        resetText.setOnClickListener(this);

        backButton.setOnClickListener(this);
        snLayout.setOnClickListener(this);

        recommendText = (TextView) findViewById(R.id.start_recomment_text);
        recommendSwitch = (ToggleButton) findViewById(R.id.start_recomment_switch);
        recommendSwitch.setOnClickListener(this);
        wakeUpLine = findViewById(R.id.vbox_wake_up_line);

        autoSetuptimeText = (TextView) findViewById(R.id.auto_setuptime_text);
        autoSetuptimeSwitch = (ToggleButton) findViewById(R.id.auto_setuptime_switch);
        autoSetuptimeSwitch.setOnClickListener(this);

        timezoneLayout = (RelativeLayout) findViewById(R.id.choose_timezone_layout);
        timezoneLayout.setOnClickListener(this);
        timezoneText = (TextView) findViewById(R.id.choose_timezone_tv);
        timezoneLocationText = (TextView) findViewById(R.id.choose_timezone_location);
        // Starts disabled, which removes the listener attached just above. A settings reply with
        // auto sync on enables it again.
        setTimezoneEnabled(false);
        selfSettingLayout = (RelativeLayout) findViewById(R.id.self_setting);
        selfSettingLayout.setOnClickListener(this);

        serviceLayout = (RelativeLayout) findViewById(R.id.vbox_service);
        serviceLayout.setOnClickListener(this);

        voiceprintLayout = (RelativeLayout) findViewById(R.id.voiceprint_recognition);
        voiceprintLayout.setOnClickListener(this);

        ttsLayout = (RelativeLayout) findViewById(R.id.vbox_tts_layout);
        ttsLayout.setOnClickListener(this);
        ttsText = (TextView) findViewById(R.id.vbox_tts_tv);
        blueLayout = (RelativeLayout) findViewById(R.id.vbox_blue);
        blueLayout.setOnClickListener(this);
        iflytekTvLayout = (RelativeLayout) findViewById(R.id.vbox_iflytektv);
        iflytekTvLayout.setOnClickListener(this);
        iflytekTvState = (TextView) findViewById(R.id.vbox_iflytektv_state);

        // Captain models never show the reset rows.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            resetText.setVisibility(View.GONE);
            resetTipText.setVisibility(View.GONE);
        }

        apkVersionText = (TextView) findViewById(R.id.about_bluetooth_speeker_apk_version_tv);
        // The IPTV row must be found here, before onCreate calls queryIptvStatus, whose reply sets
        // its visibility.
        about_vbox_iptv_layout = (RelativeLayout) findViewById(R.id.vbox_iptv);
        about_vbox_iptv_layout.setOnClickListener(this);
        about_vbox_iptv_state = (TextView) findViewById(R.id.vbox_iptv_state);
    }

    // 根据版本 控制隐藏
    private void applyVersionVisibility() {
        // Later blocks override earlier ones for the same rows, so order matters. The self-setting
        // row is first hidden by the DingDong/XDF version rule, then forced visible for A3,
        // NormalYouth and five more models, and hidden for vboxIsSONY. For example, a DingDong
        // version yielding 222171 hides it, and 222172 keeps the layout's own visibility.
        timezoneMap = CloudCmdManager.getInstance().getTimezoonHashMap(this);
        // The answer arrives in updateListener, which shows or hides the update markers.
        UpdateManager.getInstance().checkUpdate(updateListener);

        phoneVersionText.setText(getString(R.string.version) + "："
                + AppUtils.getVersionName(this, false));

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) { // 队长不需要联网
            linkNetLayout.setVisibility(View.GONE);
        }
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsA3()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            wakeUpLayout.setVisibility(View.VISIBLE);
            locationLine.setVisibility(View.VISIBLE);
            findViewById(R.id.vbox_service_line).setVisibility(View.VISIBLE);

        } else {
            wakeUpLayout.setVisibility(View.GONE);
            locationLine.setVisibility(View.GONE);
            findViewById(R.id.vbox_service_line).setVisibility(View.GONE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        // A model that is neither DingDong nor XDF, or one with a blank version, also loses the
        // row here; later blocks may show it again.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF())
                && StringUtil.isNotBlank(version)) {
            if (Integer.parseInt(Util.getNumFromString(version)) <= 222171) {
                findViewById(R.id.self_setting).setVisibility(View.GONE);
                findViewById(R.id.self_setting_line).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.self_setting).setVisibility(View.GONE);
            findViewById(R.id.self_setting_line).setVisibility(View.GONE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3()) {
            findViewById(R.id.self_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.self_setting_line).setVisibility(View.VISIBLE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()) {
            findViewById(R.id.self_setting).setVisibility(View.GONE);
            findViewById(R.id.self_setting_line).setVisibility(View.GONE);

        }



        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth()) {
            findViewById(R.id.self_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.self_setting_line).setVisibility(View.VISIBLE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            findViewById(R.id.self_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.self_setting_line).setVisibility(View.VISIBLE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
            findViewById(R.id.auto_setuptime_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_setuptime_line).setVisibility(View.VISIBLE);

            findViewById(R.id.choose_timezone_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.choose_timezone_line).setVisibility(View.VISIBLE);
        }

        // Uses the same 307320 threshold as openTtsSetting, so DingDong devices see the TTS row
        // exactly when that handler would open it.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() && StringUtil.isNotBlank(version) && Integer.parseInt(Util.getNumFromString(version)) >= 307320)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            ttsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.vbox_tts_line).setVisibility(View.VISIBLE);
        } else {
            ttsLayout.setVisibility(View.GONE);
            findViewById(R.id.vbox_tts_line).setVisibility(View.GONE);
        }

        // 特殊显示蓝牙
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()) {
            findViewById(R.id.vbox_blue).setVisibility(View.VISIBLE);
            findViewById(R.id.vbox_blue_line).setVisibility(View.VISIBLE);
        }

        // Parsed with strToLong instead of parseInt. Doctor models at 100148 or above rename the
        // bluetooth row and show it.
        String verNum = Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion());
        // 医学箱显示连接蓝牙
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
            if (StringUtil.strToLong(verNum) >= 100148) {
                TextView tx = (TextView) findViewById(R.id.tv_name);
                tx.setText(R.string.link_bluetooth);

                findViewById(R.id.vbox_blue).setVisibility(View.VISIBLE);
                findViewById(R.id.vbox_blue_line).setVisibility(View.VISIBLE);
            }
        }

        // 讯飞TV产品显示
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() || QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
            findViewById(R.id.vbox_iflytektv).setVisibility(View.VISIBLE);
            findViewById(R.id.vbox_iflytektv_line).setVisibility(View.VISIBLE);
        }

        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()) {
            voiceprintLayout.setVisibility(View.GONE);
        } else {
            voiceprintLayout.setVisibility(View.GONE);
        }

        snText.setText(ApplicationPrefsManager.getInstance().getIdentification(false));
        titleText.setText(getString(R.string.vbox_setting));
        // The field keeps this ReqManager; the nickname reply fills nicknameText through
        // nicknameListener.
        reqManager = new ReqManager();
        reqManager.getVboxNickname(nicknameListener);
        // Registered here and removed in onDestroy. From now on, command replies and link changes
        // update this screen's state.
        CloudCmdManager.getInstance().addListener(vboxInfoListener);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);

        // 处理耳机
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // Runs last so showHeadsetMode overrides the visibility set above. The OTA check
            // starts only when BleManager already holds a headset version.
            showHeadsetMode();
            if (StringUtil.isNotBlank(BleManager.getInstance().headsetVersion)) {
                LogUtil.e("============", "version===================" + BleManager.getInstance().headsetVersion);
                ((TextView) findViewById(R.id.about_bluetooth_speeker_version_tv))
                        .setText(BleManager.getInstance().headsetVersion);
                UpdateManager.getInstance().checkUpdate_OTA(BleManager.getInstance().headsetVersion, otaUpdateListener);
            }
        }
    }

    private RelativeLayout about_vbox_iptv_layout;
    private TextView about_vbox_iptv_state;
    /**
     * Set by the first settings reply and never cleared. The iflytek TV and IPTV rows stay inert
     * until then.
     */
    private boolean settingsLoaded = false;


    /**
     * 实际的重置调用
     */
    private void performVboxReset() {
        // Sends the clear-data command to the device, shows the waiting dialog and clears
        // mIsPopInformationADialog, then asks the server to reset. resetListener closes the dialog
        // on each outcome.
        CloudCmdManager.getInstance().requestClearData();
        showWaitingDialog(0);
        CloudCmdManager.getInstance().mIsPopInformationADialog = false;

        ReqManager _reqManager = new ReqManager();
        _reqManager.vboxReset(resetListener);
    }

    private void setUpdateVisible(boolean show) {
        // INVISIBLE rather than GONE keeps each marker's space, so rows keep their layout when an
        // update appears or disappears.
        if (show) {
            updateText.setVisibility(View.VISIBLE);
            findViewById(R.id.more_curr_bluetooth_speeker_apk_update).setVisibility(View.VISIBLE);
        } else {
            updateText.setVisibility(View.INVISIBLE);
            findViewById(R.id.more_curr_bluetooth_speeker_apk_update).setVisibility(View.INVISIBLE);
        }
    }

    private void showNicknameDialog() {
        SetNickNameDialog dialog = new SetNickNameDialog(this, nicknameText.getText().toString());

        dialog.addListener(new SetNickNameDialog.SetNickDialogListener() {
            @Override
            public void setSuccess(String newNickname) {
                // The old name is read from nicknameText before line below overwrites it, so the
                // reported RenamePair holds old then new.
                RenamePair newNicknamePair = new RenamePair(nicknameText.getText().toString(), newNickname);
                StatsReporter.getInstance().reportVboxEdit(AboutDINGDONGActivity.this, "3", JsonUtil.toJson(newNicknamePair), "1", "", ApplicationPrefsManager.getInstance().getIdentification(false));

                chatApplication.runCleanup();
                chatApplication.releaseAll();
                ToastUtil.toast(R.string.set_nickname_success);
                nicknameText.setText(newNickname);
            }
        });
        dialog.show();
        // Clearing the not-focusable flags lets the dialog's field take focus, and toggleSoftInput
        // then raises the keyboard.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean checkConnected() {
        // Toasts the first failing condition, checking phone network before device link, and
        // returns true only when both hold.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else {
            return true;
        }

        return false;
    }

    private String[] splitTimezone(String tzid) {
        String[] tzids;
        // Splits on "GMT" and adds the prefix back. "北京 GMT+08:00" gives ["北京 ", "GMT+08:00"], and
        // "UTC GMT" splits to one piece, so the offset becomes plain "GMT". Null or text without
        // "GMT" gives two empty strings.
        if (tzid != null && tzid.contains("GMT")) {
            String[] tempStrs = tzid.split("GMT");
            tzids = new String[2];
            tzids[0] = tempStrs[0];
            if (tempStrs.length < 2) {
                tzids[1] = "GMT";
            } else {
                tzids[1] = "GMT" + tempStrs[1];
            }
        } else {
            tzids = new String[]{"", ""};
        }
        return tzids;
    }
    /**
     * Shared by both hidden tap counters, so quick taps on the title and on the reset tip add to
     * the same count.
     */
    private long lastTapTime;
    private int tapCount;

    /**
     * 快速连续点击九次后进入基础信息界面
     */
    private void onVboxNameTap() {
        // A tap 500 ms or more after the previous one resets the count to 0; each quicker tap adds
        // one. The first ever tap resets, since lastTapTime starts at 0. So the launch comes on
        // the tenth quick tap in a row, and again on each further quick tap, because the count is
        // not reset after launching.
        long now = System.currentTimeMillis();
        if (now - lastTapTime < 500) {
            tapCount++;
            if (tapCount >= 9) {
                startActivity(new Intent(AboutDINGDONGActivity.this,
                        BaseInfoActivity.class));
            }
        } else {
            tapCount = 0;
        }
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * Same counting rule as onVboxNameTap, with the same shared fields, but it opens
     * TTsControlActivity.
     */
    private void onTtsTap() {
        long now = System.currentTimeMillis();
        if (now - lastTapTime < 500) {
            tapCount++;
            if (tapCount >= 9) {
                startActivity(new Intent(AboutDINGDONGActivity.this,
                        TTsControlActivity.class));
            }
        } else {
            tapCount = 0;
        }
        lastTapTime = System.currentTimeMillis();
    }

    // 云端回调
    private ReqManager.ReqListener<NullResult> resetListener = new ReqManager.ReqListener<NullResult>() {
        // Every outcome closes the waiting dialog and logs clear_VboxSetting, with result "1" for
        // success and "0" otherwise. On success the app returns to VBOXMainActivity and this
        // screen finishes.
        @Override
        public void onResult(ResponseEntity<NullResult> entity) {
            dismissWaitingDialog();
            statsParams.put("result", "1");
            statsParams.put("resultDescription", "成功");
            FlowerCollector.onEvent(AboutDINGDONGActivity.this, "clear_VboxSetting", statsParams);
            Intent _intent = new Intent(AboutDINGDONGActivity.this,
                    VBOXMainActivity.class);
            startActivity(_intent);
            ToastUtil.toast(getString(R.string.vbox_reset_success));
            AboutDINGDONGActivity.this.finish();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> entity) {
            dismissWaitingDialog();
            statsParams.put("result", "0");
            // The server's description is toasted and logged only when the entity carries one.
            if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                ToastUtil.toast(entity.Base.Returndesc);
                statsParams.put("resultDescription", entity.Base.Returndesc);
            }
            FlowerCollector.onEvent(AboutDINGDONGActivity.this, "clear_VboxSetting", statsParams);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            statsParams.put("result", "0");
            statsParams.put("resultDescription", "网络原因");
            FlowerCollector.onEvent(AboutDINGDONGActivity.this, "clear_VboxSetting", statsParams);
            ToastUtil.toast(getString(R.string.net_error));
        }
    };

    private TextView vboxVersionText;// 叮咚版本号
    private RelativeLayout snLayout; // 序列号
    private TextView snText; // 序列号
    private TextView phoneVersionText;
    private RelativeLayout vboxVersionLayout; // 叮咚版本号
    private View locationLine;
    private TextView ttsText;
    private RelativeLayout ttsLayout;

    // 昵称
    private ReqManager.ReqListener<QueryNicknameReault> nicknameListener = new ReqManager.ReqListener<QueryNicknameReault>() {
        @Override
        public void onResult(ResponseEntity<QueryNicknameReault> entity) {
            // A missing or blank nickname leaves the label as it is, and failures and network
            // errors are ignored.
            if (entity == null || entity.Result == null || StringUtil.isBlank(entity.Result.nickname)) {
                return;
            }
            nicknameText.setText(entity.Result.nickname);
        }

        @Override
        public void onFail(ResponseEntity<QueryNicknameReault> entity) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onLinkStateChange(boolean bLinked) {
            // On link loss, the recommend switch, auto sync switch and timezone row are greyed
            // out. Nothing is restored here when the link comes back; the next settings reply does
            // that.
            if (!bLinked) {
                setRecommendOff();
                resetAutoSyncUi();
                setTimezoneEnabled(false);
            }
        }

        @Override
        public void onBindSuccess(boolean bLinked) {

        }
    };

    private ICloundCmdListener vboxInfoListener = new DefaultICloundCmdListener() {

        @Override
        public void onVboxInfo(final VboxInfo info) {
            super.onVboxInfo(info);
            // Label updates are posted with runOnUiThread because Android views may only be
            // changed on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Doctor models show only the firmware version; others show the device version
                    // and firmware joined by "/", e.g. "A/B".
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                        vboxVersionText.setText(info.getFirmwareVersion());
                    } else {
                        vboxVersionText.setText(info.getVboxVersion() + "/" + info.getFirmwareVersion());
                    }

                    linkNetText.setText(info.ssid);
                }
            });
        }

        @Override
        public void onWakeWord(WakeWord s) {
            super.onWakeWord(s);
            // A null type, or type "1" with a word of at most two characters, shows the word
            // twice, e.g. "ab" becomes "abab". Any other case shows it once.
            String type = s.getType();
            if (type == null) {
                wakeUpText.setText(s.getCurrent() + s.getCurrent());
            } else {
                if ("1".equalsIgnoreCase(type)) {
                    if (s.getCurrent().length() <= 2) {
                        wakeUpText.setText(s.getCurrent() + s.getCurrent());
                    } else {
                        wakeUpText.setText(s.getCurrent());
                    }
                } else {
                    wakeUpText.setText(s.getCurrent());
                }
            }
        }

        @Override
        public void onGetTTSinfoResult(TTSInfoList info) {
            // The current voice name from the TTS reply replaces whatever the label held.
            ttsText.setText(info.current.name);

        }

        @Override
        public void onGetSettingInfo(List<SettingItem> list) {
            // recommendEnabled and autoSyncOn are reset before the loop. A reply without
            // boot_autoplay therefore leaves the recommend row inert, and one without autosynctime
            // leaves auto sync treated as off, while the switch keeps its look.
            super.onGetSettingInfo(list);
            settingsLoaded = true;
            recommendEnabled = false;
            autoSyncOn = false;
            for (SettingItem item : list) {
                if (item.name.equalsIgnoreCase("boot_autoplay")) {
                    bootAutoplayItem = item;
                    if ("1".equalsIgnoreCase(item.value)) {
                        showRecommendOnState();
                    } else {
                        showRecommendOffState();
                    }
                } else if (item.name.equalsIgnoreCase("autosynctime")) {
                    // "1" 与 "-1" 均视为开启
                    if ("1".equalsIgnoreCase(item.value)
                            || "-1".equalsIgnoreCase(item.value)) {
                        setAutoSyncOn();
                    } else {
                        setAutoSyncOff();
                    }
                } else if (item.name.equalsIgnoreCase("timezone")) {
                    if (StringUtil.isNotBlank(item.value)) {
                        // The map gives the location, and currentTimezone becomes location plus
                        // value so splitTimezone can split it on "GMT" later. A blank value falls
                        // back to the default string, whose location part shown is "北京 ".
                        String timezoneLocation = timezoneMap.get(item.value);
                        timezoneLocationText.setText(timezoneLocation);
                        currentTimezone = timezoneLocation + item.value;
                    } else {
                        currentTimezone = "北京 GMT+08:00";
                        timezoneLocationText.setText(splitTimezone(currentTimezone)[0]);
                    }
                } else if (item.name.equalsIgnoreCase("iflytek_tv")) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        iflytekTvOpen = true;
                        iflytekTvState.setText(getString(R.string.opened));
                    } else {
                        iflytekTvOpen = false;
                        iflytekTvState.setText(getString(R.string.closed));
                    }
                } else if ("iptv_switch".equalsIgnoreCase(item.name)) {
                    if ("1".equalsIgnoreCase(item.value)) {
                        iptvOpen = true;
                        about_vbox_iptv_state.setText(getString(R.string.opened));
                    } else {
                        iptvOpen = false;
                        about_vbox_iptv_state.setText(getString(R.string.closed));
                    }
                }
            }

            // Runs after the loop so that iptvOpen and iflytekTvOpen both reflect this reply
            // before the rule that keeps them apart is applied.
            closeIflytekTv();
        }

        @Override
        public void onQryVoicePrintResult(List<VoiceprintEntity> entities) {
            // Always closes the waiting dialog from openVoiceprint. Only a reply requested through
            // the voiceprint row navigates: a null or empty list opens the introduction screen,
            // and any entries open VoicedataActivity.
            dismissWaitingDialog();
            if (!voiceprintPending) { // 只有从声纹界面进入， 才在获得查询结果后跳转
                voiceprintPending = true;
                if (entities == null || entities.isEmpty()) {
                    Intent intent = new Intent(AboutDINGDONGActivity.this, VoiceprintIntroduceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AboutDINGDONGActivity.this, VoicedataActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onNotification(Notification notification) {
            // Notifications of type 7 trigger a fresh wake-word request, whose reply lands in
            // onWakeWord and updates the label.
            if (notification.type == 7) {
                CloudCmdManager.getInstance().requestVboxWakeWord();
            }
        }
    };

    private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {
        // Used by applyVersionVisibility and onActivityResult; both results only toggle the app
        // update markers through setUpdateVisible.
        @Override
        public void needUpdate() {
            super.needUpdate();
            setUpdateVisible(true);
        }

        @Override
        public void noUpdate() {
            super.noUpdate();
            setUpdateVisible(false);
        }
    };

    private BlueConnectController.RecordStateListener recordStateListener = new BlueConnectController.RecordStateListener() {
        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFailed() {
        }

        @Override
        public void onHeadsetConnected() {

        }

        @Override
        public void onHeadsetDisconnected() {

        }
    };

    // 耳机相关
    private boolean otaNeeded = false; // 是否需要ota升级

    // 耳机版本更新
    private UpdateManager.UpdateListener otaUpdateListener = new DefaultUpdateListener() {
        // Optional and forced headset updates both set otaNeeded and show the headset update
        // marker; a tap on the headset version row then opens OTAActivity.
        @Override
        public void needOTAUpdate(NewVerionInfo newverionBean) {
            LogUtil.e("============", "===================需要ota");
            otaNeeded = true;
            findViewById(R.id.more_curr_bluetooth_speeker_update).setVisibility(
                    View.VISIBLE);
        }

        @Override
        public void noOTAUpdate() {
            LogUtil.e("============", "===================不需要ota");
            otaNeeded = false;
            findViewById(R.id.more_curr_bluetooth_speeker_update).setVisibility(
                    View.INVISIBLE);
        }

        @Override
        public void needMustOTAUpdate(NewVerionInfo info) {
            LogUtil.e("============", "===================需要ota强制升级");
            otaNeeded = true;
            findViewById(R.id.more_curr_bluetooth_speeker_update).setVisibility(
                    View.VISIBLE);
        }
    };

    private void closeIflytekTv() {
        // Only when IPTV and iflytek TV are both on does it turn iflytek TV off locally and send
        // iflytek_tv = "0" to the device; otherwise it does nothing.
        if (iptvOpen && iflytekTvOpen) {
            iflytekTvOpen = false;
            iflytekTvState.setText(getString(R.string.closed));
            SettingItem item = new SettingItem();
            item.name = "iflytek_tv";
            item.value = "0";
            List<SettingItem> itemList = new ArrayList<SettingItem>();
            itemList.add(item);
            CloudCmdManager.getInstance().sendModifySettingInfo(itemList);
        }
    }
}

package com.solvirio.android;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.android.activity.BlueAddressBookActivity;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.android.activity.CaptainAlarmClockActivity;
import com.solvirio.android.activity.LeaveMessageH5Activity;
import com.solvirio.android.activity.VideoCallNotOpenActivity;
import com.solvirio.android.iptvbind.IptvBindService;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;

/**
 * vbox Fragment.
 */
public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {

    LocationClient locationClient;
    VboxLocationListener locationListener;

    private ReqManager reqManager;
    private ArrayList<VboxDetaiList> vboxDetailList;

    private ImageView headerImage;
    private RelativeLayout animatedPanelLayout;

    private Bitmap avatarBitmap;

    private String mappedVboxId;
    private String normalVboxId;
    private String vboxMappedId;
    private String bindPhone;

    /**
     * Starts at -1 so that the first sleep state received always differs from the last one.
     */
    private int lastSleepState = -1;
    private int currentSleepState = 0;
    private int viewIndex = 0;
    private boolean bindingInProgress = false;
    private String currentTitle = "";
    private String commandId = "";

    private boolean voiceprintAllowed = true;
    private boolean wakeUpOn = false;
    private boolean enteredBindJdPage = false;

    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {
        @Override
        public void socketConntect(boolean isconnect) {
            // The socket callback may arrive off the main thread; it is posted as message 100
            // carrying the connection flag so the UI is updated on the handler's thread.
            Message msg = messageHandler.obtainMessage(100, isconnect);
            messageHandler.sendMessage(msg);
        }
    };

    private boolean lowVersionFlag = false;
    /**
     * Fire-and-forget listener: every outcome of the request is deliberately ignored.
     */
    ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> response) {

        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    
    /**
     * Re-enables refreshing when run; it is posted elsewhere to end a refresh lock.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };

    private int locationRequestCode = 2;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.base_title_add:
                openFindVbox();
                break;
            case R.id.vbox_vbox_sleep:
            case R.id.sleep_vbox_text:
                // Sleep cannot be toggled while the device is in a call.
                if (CloudCmdManager.getInstance().isConversation()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_is_call));
                    return;
                }
                toggleSleep();
                break;
            case R.id.vbox_vbox_net_again:
                openLinkNetActivity();
                break;
            case R.id.vbox_vbox_net_again_blueheadset:
                if (BlueConnectController.getInstance().getConnBluetoothDevice() == null) {
                    startActivity(new Intent(getActivity(), BlueToothHeadsetEmptyActivity.class));
                } else {
                    // 有连接的蓝牙耳机
                    startActivity(new Intent(getActivity(), BlueToothHeadsetActivity.class));
                }
                break;
            case R.id.vbox_bj:
                openVoiceHelp(true);
                animatedPanelLayout.setVisibility(View.GONE);
                break;
            case R.id.command_cancel:
                animatedPanelLayout.setVisibility(View.GONE);
                reqManager.setVoiceInstructionread(commandId, "1", nullResultListener);
                break;
            case R.id.xw_action_layout:
                // Network is checked before the device link, so an offline phone shows the network
                // toast, not the device-offline one.
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
                    return;
                } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
                    return;
                }
                // Any stored QQ info counts as bound here; the Migu entry below instead requires a
                // parsed profile with a non-blank token.
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getQQInfo())) {
                    // Bound accounts are still stopped when the device firmware is flagged as too
                    // old.
                    if (lowVersionFlag) {
                        ToastUtil.toast(getStringOrEmpty(R.string.xw_low_version_tip));
                        return;
                    }
                    // Either VIP flag set to "1" leads to the detail page; otherwise the user is
                    // sent to activation.
                    if (StringUtil.equalsIgnoreCase(ApplicationPrefsManager.getInstance().getQQVip(), "1") || StringUtil.equalsIgnoreCase(ApplicationPrefsManager.getInstance().getBaseVipFlag(), "1")) {
                        startActivity(new Intent(getContext(), XwActivationDetailActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), XwActivationActivity.class));
                    }
                } else {
                    startActivity(new Intent(getContext(), XwBindActivity.class));
                }
                break;
            case R.id.migu_action_layout:
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
                    return;
                } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
                    return;
                }
                UserProfile profile = JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getQQInfo(), UserProfile.class);
                if (profile != null && StringUtil.isNotBlank(profile.token)) {
                    if (lowVersionFlag) {
                        ToastUtil.toast(getStringOrEmpty(R.string.xw_low_version_tip));
                        return;
                    }
                    startActivity(new Intent(getContext(), XwActivationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), XwBindActivity.class));
                }
                break;
            case R.id.paopao_title:
                startActivity(new Intent(getActivity(), VboxPaoPaoActivity.class));
                break;
            case R.id.afanty_call:
            case R.id.call_phone_afanty:
            case R.id.call_phone_xincheng:
            case R.id.call_phone_xyyh:
                // Only Afanty, Xincheng and Captain devices handle these call buttons; on others
                // the click does nothing.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                    // When the stored call state is already true it is saved as true again and the
                    // address book opens; otherwise the allowance is queried first and the
                    // listener decides what follows.
                    if (ApplicationPrefsManager.getInstance().getCallState()){
                        ApplicationPrefsManager.getInstance().saveCallState(true);
                        startActivity(new Intent(getContext(), AddressBookActivity.class));
                    }else {
                        String MapAppid = ApplicationPrefsManager.getInstance().getMapAppid();
                        String phoneNumber = ApplicationPrefsManager.getInstance().getBindPhone();
                        reqManager.allowancesearch(MapAppid, phoneNumber, allowanceListener);
                    }
                }
                break;
            case R.id.base_title_change:
                Intent intent = new Intent(getActivity(), ChangeVboxCommonAdapterActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.voiceprint_afanty:
                // Once the voiceprint entry has been tapped, this flag stays false for the rest of
                // the fragment's life.
                voiceprintAllowed = false;
                startVoiceData();
                break;
            case R.id.leave_message_afanty:
            case R.id.leave_message_xincheng:
            case R.id.leave_message_xyyh:
                if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
                    return;
                }
                String version = ApplicationPrefsManager.getInstance().getVboxVersion();
                if (TextUtils.isEmpty(version)) {//如果没有版本号，就去查一次
                    CloudCmdManager.getInstance().requestVboxInfo();
                }
                // The version string is reduced to its digits before parsing; when the stored
                // version is empty, "0" is parsed so the comparison below falls into the too-low
                // branch instead of throwing. A refresh requested just above is asynchronous, so
                // this click still reads the old, empty value.
                int versionNum = Integer.parseInt(TextUtils.isEmpty(Util.getNumFromString(version)) ? "0" : Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()));//区分2.0和2.0以前的
                // Devices whose digit-only version is below 312166 cannot open leave messages; for
                // example "3.1.2166" yields 312166 and passes, while "3.1.2165" yields 312165 and
                // is refused.
                if (versionNum < 312166) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_version_low));
                } else {
                    // Marks a bind in progress and shows frame 0 before the token lookup starts,
                    // since the page is opened later from a listener callback rather than here.
                    bindingInProgress = true;
                    bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();
                    switchFrame(0);
                    ApplicationPrefsManager.getInstance().getVboxIds();
                    queryMappedVboxToken();
                }
                break;
            case R.id.my_helper_command:
            case R.id.my_helper_command_xincheng:
            case R.id.my_helper_command_xyyh:
            case R.id.my_helper_command_jbl:
            case R.id.vbox_vbox_command_edifier_s2000:
            case R.id.my_helper_command_youth:
            case R.id.my_helper_command_hl02:
            case R.id.my_helper_command_a3:
            case R.id.my_helper_command_sony:
            case R.id.helper_command_captain:
            case R.id.my_helper_command_blueheadset:
                openVoiceHelp(false);
                break;
            case R.id.vbox_vbox_open:
            case R.id.vbox_vbox_open_xincheng:
            case R.id.vbox_vbox_open_xyyh:
            case R.id.vbox_function_youth_open_platform:
            case R.id.vbox_function_a3_open_platform:
            case R.id.vbox_vbox_open_sony:
            case R.id.open_platform_captain:
            // Doctor and Captain devices use the newer open-platform home; all others use the
            // older one.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                startActivity(new Intent(getActivity(), OpenPlatformHomeNewActivity.class));
            } else {
                openPlatformHome();
            }
            break;
            case R.id.vbox_vbox_smart:
            case R.id.vbox_vbox_smart_xincheng:
            case R.id.vbox_vbox_smart_xyyh:
            case R.id.vbox_vbox_smart_jbl:
            case R.id.vbox_vbox_smart_youth:
            case R.id.vbox_vbox_smart_hl02:
            case R.id.vbox_vbox_smart_a3:
            case R.id.vbox_vbox_smart_sony:
            case R.id.smart_captain:
                startActivity(new Intent(getActivity(), SmartHomeActivity.class));
                break;
            case R.id.vbox_vbox_timetosleep:
            case R.id.vbox_vbox_timetosleep_xincheng:
            case R.id.vbox_vbox_timetosleep_xyyh:
            case R.id.vbox_vbox_time_sleep_edifier_s2000:
            case R.id.vbox_vbox_timetosleep_youth:
            case R.id.vbox_vbox_timetosleep_hlo2:
            case R.id.vbox_vbox_timetosleep_edifier:
            case R.id.vbox_vbox_timetosleep_a3:
            case R.id.vbox_vbox_timetosleep_sony:
            case R.id.time_sleep_captain:
                onTimingClick();
                break;
            case R.id.vbox_vbox_alarm:
            case R.id.vbox_vbox_alarm_xincheng:
            case R.id.vbox_vbox_alarm_xyyh:
            case R.id.vbox_vbox_alarm_jbl:
            case R.id.vbox_vbox_alarm_youth:
            case R.id.vbox_vbox_alarm_hl02:
            case R.id.vbox_vbox_alarm_edifier:
            case R.id.vbox_vbox_alarm_a3:
            case R.id.vbox_vbox_alarm_sony:
            case R.id.alarm_captain:
                // Only Captain devices check network and device link before opening their own
                // alarm page; other models defer to openAlarmControl.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                    if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                        ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
                    } else {
                        if (!CloudCmdManager.getInstance().isDesConnected()) {
                            ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
                        } else {
                            startActivity(new Intent(getContext(), CaptainAlarmClockActivity.class));
                        }
                    }
                } else {
                    openAlarmControl();
                }
                break;
            case R.id.vbox_vbox_setting:
            case R.id.vbox_vbox_setting_xincheng:
            case R.id.vbox_vbox_setting_xyyh:
            case R.id.vbox_vbox_setting_jbl:
            case R.id.vbox_vbox_setting_edifier_s2000:
            case R.id.vbox_vbox_setting_youth:
            case R.id.vbox_vbox_setting_hl02:
            case R.id.vbox_vbox_setting_edifier:
            case R.id.vbox_vbox_setting_a3:
            case R.id.vbox_vbox_setting_sony:
            case R.id.setting_captain:
            case R.id.vbox_vbox_setting_blueheadset:
                openAboutDingdong();
                break;
            case R.id.smart_conversion:
                // 智能转化
                startActivity(new Intent(getContext(), IntelligentActivity.class));
                break;
            case R.id.smart_conversion_xyyh:
                ToastUtil.toast(getStringOrEmpty(R.string.xyyh_tip));
                break;
            case R.id.vbox_vbox_newhelp_jbl:
            case R.id.vbox_vbox_newhelp_edifier_s2000:
            case R.id.vbox_newhelp_youth:
            case R.id.vbox_vbox_newhelp_hl02:
            case R.id.vbox_vbox_newhelp_a3:
            case R.id.vbox_vbox_newhelp_sony:
            case R.id.help_captain:
            case R.id.vbox_vbox_newhelp_blueheadset:
                startActivity(new Intent(getActivity(), VBOXHelpActivity.class));
                break;
            case R.id.vbox_vbox_service_youth:
                startActivity(new Intent(getActivity(), ServiceHelpActivity.class));
                break;
            case R.id.video_call_captain:
                // A non-empty bound phone number is required for video calling; without it the
                // not-opened page is shown.
                if (StringUtil.isNotEmpty(ApplicationPrefsManager.getInstance().getBindPhone())) {
                    startActivity(new Intent(getContext(), CaptainAddressBookActivity.class));
                } else {
                    startActivity(new Intent(getContext(), VideoCallNotOpenActivity.class));
                }

                break;
            case R.id.gallery_captain://图集
                ToastUtil.toast("功能正在开发中......");
                break;
            case R.id.call_phone_blueheadset:
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                    startActivity(new Intent(getActivity(), BlueAddressBookActivity.class));
                } else {
                    ToastUtil.toast(getStringOrEmpty(R.string.blueheadset_tip));
                }
                break;
            case R.id.my_message_blueheadset:
                startActivity(new Intent(getActivity(),MessageCenterActivity.class));
                break;
            case R.id.tts_speaker_blueheadset:
                // When no Bluetooth headset is selected the click is silently ignored.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    if (BlueConnectController.getInstance().mIsLinkBlueHeadset) {
                        startActivity(new Intent(getActivity(), SetTTSHeadsetActivity.class));
                    } else {
                        ToastUtil.toast(getStringOrEmpty(R.string.blueheadset_tip));
                    }
                }
                break;
            default:
                break;
        }

    }

    private void startVoiceData() {
        if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
        } else {
            if (CloudCmdManager.getInstance().isDesConnected()) {
                // Checks run in order sleep, learning mode, call, wake-up interrupt; the first
                // that applies shows its toast and nothing opens.
                if (CloudCmdManager.getInstance().mVboxIsSleep) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_sleep));
                } else if (CloudCmdManager.getInstance().isPopMode()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_is_learning_forbiden));
                    return;
                } else if (CloudCmdManager.getInstance().isConversation()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_is_call));
                } else {
                    //校验是否开启唤醒打断
                    if (wakeUpOn) {
                        Intent intent = new Intent(getContext(), VoicedataActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(getStringOrEmpty(R.string.wake_tip));
                    }
                }
            } else {
                ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
            }
        }
    }

    /**
     * 打开留言
     */
    private void openLeaveMessage(String token) {
        // Both values are reread from preferences at open time, so a vbox switch after the token
        // request is reflected in the URL while the token may belong to the earlier vbox.
        bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();//绑定号
        mappedVboxId = ApplicationPrefsManager.getInstance().getVboxIdMappedId();//硬件映射码
        // The mapped id is placed straight after "?" with no key or separator, so the query string
        // reads "?<mappedId>phoneNumber=..."; a server parsing this URL depends on that exact
        // layout.
        String url = "https://voicemail.example:8852/#/?" + mappedVboxId + "phoneNumber=" + bindPhone + "&token=" + token;
        Intent leaveMessageIntent = new Intent(getActivity(), LeaveMessageH5Activity.class);
        leaveMessageIntent.putExtra("html_url", url);
        startActivity(leaveMessageIntent);
    }

    /**
     * 查询映射码，再获取第三方token
     */
    private void queryMappedVboxToken() {
        mappedVboxId = ApplicationPrefsManager.getInstance().getVboxIdMappedId();
        normalVboxId = ApplicationPrefsManager.getInstance().getNowNormalVboxId();//当前vbox的normalID
        vboxMappedId = ApplicationPrefsManager.getInstance().getVboxMappedId(normalVboxId);//当前vbox的映射码，没有就为空
        bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();//绑定号


        // Without a cached mapped id for the current normal vbox id, the mapped ids are queried
        // first and the third-party token is fetched afterwards; with one, the token request goes
        // out directly.
        if (TextUtils.isEmpty(vboxMappedId)){
            String vboxIds = ApplicationPrefsManager.getInstance().getVboxIds();
            reqManager.queryMappedId("4", "1", vboxIds, mappedIdListener);
        } else {
            reqManager.qryThirdToken("4", bindPhone, vboxMappedId, thirdTokenListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is keyed on the result code, not the request code, so 150520 from any started
        // activity is treated as a vbox change.
        switch (resultCode) {
            // 切换vbox后返回
            case 150520:
                // Clearing this flag lets the newly selected vbox go through the bind-page flow
                // again.
                enteredBindJdPage = false;
                // data is dereferenced without a check; an activity returning 150520 must always
                // supply an Intent carrying "get_change_vbox".
                VboxDetaiList vboxDetail = (VboxDetaiList) data.getSerializableExtra("get_change_vbox");
                if (vboxDetail != null) {
                    onVboxSelected(vboxDetail);
                }
                break;
            default:
                break;
        }

        // Returning from the location settings screen: if location is now enabled the runtime
        // permission is requested, otherwise the tip dialog is shown again.
        if (requestCode == locationRequestCode) {
            if (isLocationEnabled(getActivity())) {
                requestLocationPermission();
            } else {
                LogUtil.e("==========", "=======================show1");
                showTitleDialog(PermissionMessages.voiceInteractionLocationTip);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IPTV bind service is initialised every time the hosting activity is created.
        IptvBindService.init();
    }

    @Override
    public void onDestroy() {// 界面销毁
        super.onDestroy();

        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        // The avatar bitmap is recycled only once and the field cleared, so a later destroy never
        // recycles it twice.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }

        // locationClient is used without a null check, so it must have been created before the
        // fragment is destroyed.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();

        LogUtil.e("encry",
                "=========================VboxFragment1========================" + BlueConnectController.getInstance().mIsSelectBlueHeadset);
        // Stores whether a Bluetooth headset was the selected device when this screen went away,
        // so the next start can restore that choice.
        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(BlueConnectController.getInstance().mIsSelectBlueHeadset);

        System.gc();
    }

    @Override
    public void cleanup() {
        // On application cleanup the user's vbox list is fetched again through the shared
        // listener.
        reqManager.getUserVboxList(userVboxListener);
    }
}

package com.solvirio.android;
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.bluetooth.BlueHeadsetDevice;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrymemberkeyqualificationResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.Vipreqinfo;
import com.solvirio.android.activity.MiGuBindJDActivity;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.permission.PermissionMessages;
import com.solvirio.utils.ble.BluetoothLeController;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen fragment for the connected speaker. It rebuilds its panels whenever the device type
 * is reported, follows the cloud link state, and consumes results of the account, VIP, member-key
 * and nickname requests.
 */
public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {
    private ImageView headerImage;
    private TextView nickNameText;

    /**
     * Starts as "01" and is replaced by every callback of vboxsTypeListener, so it always holds
     * the last reported type string.
     */
    private String vboxType = "01";

    private LinearLayout controlLayout;
    private RelativeLayout captainPanel;

    private RelativeLayout bluetoothLayout;
    private RelativeLayout blueHeadsetLayout;
    private TextView deviceNameText;

    private RelativeLayout bindLayout;

    /**
     * Set once the bind-JD page has been launched, so later account results in the same fragment
     * instance do not open it again. It is never reset here.
     */
    private boolean enteredBindJdPage = false;
    private int normalState;
    private int alternateState;
    private ReqManager reqManager;

    AudioManager audioManager;
    LocationClient locationClient;

    /**
     * Six drawables indexed by a power level, so valid indices are 0 to 5. Any larger level would
     * throw ArrayIndexOutOfBoundsException.
     */
    int[] powerIconIds = new int[]{
            R.drawable.zero_power,
            R.drawable.one_power,
            R.drawable.two_power,
            R.drawable.three_power,
            R.drawable.fouth_power,
            R.drawable.five_power};

    /**
     * Four drawables, so valid indices are 0 to 3.
     */
    int[] sleepIconIds = new int[]{
            R.drawable.sleep1,
            R.drawable.sleep2,
            R.drawable.sleep3,
            R.drawable.sleep4};


    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {

        @Override
        public void socketConntect(boolean isSocketConnect) {
            // Socket state arrives off the UI thread. It is forwarded to the handler as message
            // 100 with the boolean as obj, so views are touched on the handler's thread.
            messageHandler.sendMessage(messageHandler.obtainMessage(100, isSocketConnect));
        }
    };

    /**
     * Used where a request's outcome is not needed. All three callbacks ignore their input on
     * purpose.
     */
    ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> result) {}

        @Override
        public void onFail(ResponseEntity<NullResult> result) {}

        @Override
        public void onError(VolleyError error) {}
    };

    /**
     * Sets canRefresh back to true. It is meant to be posted after a delay that ends a refresh
     * lock-out.
     */
    Runnable unlockRunnable = new Runnable() {

        @Override
        public void run() {
            canRefresh = true;
        }
    };

    /**
     * retryCount is never reset in the shown code, so across the fragment's lifetime at most five
     * retries are issued in total, not five per failure.
     */
    private int retryCount = 0;
    private String commandId = "";
    private String savedInfo = "";
    Runnable retryMappedIdTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            // The counter is incremented before the check. The sixth and later runs only bump the
            // counter and send nothing.
            if (retryCount <= 5) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

    /**
     * Timestamp of the last accepted click, read by checkClickInterval to throttle repeated BLE
     * scans.
     */
    long lastClickTime = 0L;

    /**
     * Runs each time the speaker type is reported. It resets the shared panels, starts the Xiaowei
     * account or VIP queries when they apply, then applies the layout, colour and panel height for
     * the matched type.
     */
    QueryVboxDeviceInfoMgr.VboxDeviceTypeListener vboxsTypeListener = new QueryVboxDeviceInfoMgr.VboxDeviceTypeListener() {

        @Override
        public void vboxType(String type) {

            LogUtil.d("vbox_dbg", "VboxDeviceTypeListener，刷新音箱类型：" + type);
            vboxType = type;

            // The panels are hidden first so that a previous type's panels do not stay visible
            // when the new type shows fewer of them.
            resetHintTitle();

            blueHeadsetLayout.setVisibility(View.GONE);

            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);

            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
                String qq = ApplicationPrefsManager.getInstance().getQQInfo();
                // With no stored QQ profile, the bound accounts are fetched first.
                // accountRegisterListener then stores the QQ profile and issues the type "1" VIP
                // query itself. Meanwhile a type "3" VIP query with an empty list is sent.
                if (!StringUtil.isNotBlank(qq)) {
                    reqManager.qryBindAccs(accountRegisterListener);
                    reqManager.qryVipinfo("3", new ArrayList<Vipreqinfo>(), miguVipInfoListener);
                } else {
                    // Assumes the stored JSON parses into a profile. A null result would throw on
                    // userProfile.openid.
                    UserProfile userProfile = JsonUtil.fromJson(qq, UserProfile.class);
                    Vipreqinfo vipreq = new Vipreqinfo("2", userProfile.openid, userProfile.token);

                    List<Vipreqinfo> vipreqInfos = new ArrayList<>();
                    vipreqInfos.add(vipreq);

                    LogUtil.d("vbox_dbg", "vboxType qryVipinfo");
                    reqManager.qryVipinfo("1", vipreqInfos, vipInfoListener);
                }
            }
            // The type checks are exclusive and tested in this order. Only the first match
            // applies, and an unmatched type changes no layout.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(type)) {
                hideSleepPanel();
                showAutoShutoffLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setYouthQ1Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(type)) {
                hideSleepPanel();
                showAutoShutoffLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setYouthQ3Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(type)) {
                hideSleepPanel();
                showShutoffTimeLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setHl01Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(type)) {
                hideSleepPanel();
                showDelayLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setHl02Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(type)) {
                hideSleepPanel();
                showAutoStopLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setOl01Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(type)) {
                hideSleepPanel();
                showScheduleLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setEdifierColor(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(type)) {
                hideSleepPanel();
                showStopTimerLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setEdifierS2000Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(type)) {
                hideSleepPanel();
                showAutoShutoffLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setCl01Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(type)) {
                hideSleepPanel();
                showAutoShutoffCycleLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setA3Color(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(type)) {
                hideSleepPanel();
                showAutoShutoffSimpleLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setSonyColor(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF(type)) {
                // For this type and the next ones, the type layout is shown before hideSleepPanel,
                // whereas the earlier branches hide first. If the two touch the same views,
                // swapping them changes what stays visible.
                showTimedLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setXdfColor(identify);
                // alternateState is used by XDF, Afanty, Doctor, Xincheng and Captain. All other
                // types use normalState.
                setPaopaoLayoutHeight(alternateState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(type)) {//蝙蝠侠
                showTimedRepeatLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setBatmanColor(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(type)) {
                showTimedRepeatQueryLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setAfantyColor(identify);
                setPaopaoLayoutHeight(alternateState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(type)) {//医生
                showSonyAutoLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setDoctorColor(identify);
                setPaopaoLayoutHeight(alternateState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(type)) {
                showSonyStopLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setXinchengColor(identify);
                setPaopaoLayoutHeight(alternateState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain(type)) {//船长
                showIdleLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setCaptainColor(identify);
                setPaopaoLayoutHeight(alternateState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBlueheadset(type)) {
                hideSleepPanel();
                showCardLayoutOnly();
                hideBlueLayouts();

                // Both conditions must hold. The flag alone does not mean a device object is
                // available.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().getConnBluetoothDevice() != null) {
                    // When BLE is already connected, the classic device is persisted as JSON so it
                    // can be restored later, and the headset is initialised.
                    if (BluetoothLeController.getInstance().connected) {
                        bluetoothLayout.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        blueHeadsetLayout.setVisibility(View.GONE);

                        BluetoothDevice bluetoothDevice = BlueConnectController.getInstance().getConnBluetoothDevice();
                        if (bluetoothDevice != null) {
                            BlueHeadsetDevice blueHeadsetDevice = new BlueHeadsetDevice(bluetoothDevice);
                            String blueheadsetStr = JsonUtil.toJson(blueHeadsetDevice);
                            ApplicationPrefsManager.getInstance().saveBlueHeadsetDevice(blueheadsetStr);
                        }

                        BlueConnectController.getInstance().initBlueheadset();
                        LogUtil.e("encry", "=========================VboxFragment2========================true");
                        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(true);

                    } else {
                        blueHeadsetLayout.setVisibility(View.VISIBLE);
                    }

                    // The scan filter is set to the connected device's address so the BLE scan
                    // looks for that headset. It is skipped when the address is blank.
                    if (BlueConnectController.getInstance().getConnBluetoothDevice() != null
                            && StringUtil.isNotBlank(BlueConnectController.getInstance().getConnBluetoothDevice().getAddress())) {
                        BluetoothLeController.getInstance().setScanFilter(BlueConnectController.getInstance().getConnBluetoothDevice().getAddress());
                    }

                    // A stale, unconnected BLE session is closed before a new scan can start.
                    if (!BluetoothLeController.getInstance().connected) {
                        BluetoothLeController.getInstance().disconnect();
                        BluetoothLeController.getInstance().close();
                    }

                    LogUtil.e("================", "============蓝牙耳机连接成功=========vboxfragemnt===1");
                    // The scan only starts if the click interval has passed and the fragment is
                    // attached. It also needs location services on and the coarse-location
                    // permission. Otherwise the user is asked for the permission, or shown the
                    // location tip.
                    if (checkClickInterval()) {
                        if (getActivity() != null) {
                            if (isLocationEnabled(getActivity())) {
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    LogUtil.d("===========", "有权限");
                                    //有权限
                                    BluetoothLeController.getInstance().scanLeDevice(true);
                                } else {
                                    //没有权限
                                    LogUtil.d("===========", "没有权限");
                                    requestLocationPermission();
                                }
                            } else {
                                LogUtil.e("==========", "=======================show2");
                                showTitleDialog(PermissionMessages.voiceInteractionLocationTip);
                            }
                        }
                    } else {
                        LogUtil.e("================", "============时间太短不重复扫描=========vboxfragemnt===1");
                    }

                } else {
                    blueHeadsetLayout.setVisibility(View.VISIBLE);
                }

                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setSpeakerIcon(identify);
                setPaopaoLayoutHeight(normalState);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(type)) {
                //叮咚智能音箱
                showTimedRepeatLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setXdfColor(identify);
                setPaopaoLayoutHeight(normalState);
            }

            // Runs for every type, including unmatched ones.
            CallManager.getInstance().reset2();

            // The frame shown depends on the stored wake word, and it is refreshed after each type
            // change.
            String wakeword = ApplicationPrefsManager.getInstance().getMrzz();
            showFrameForType(wakeword);
        }
    };

    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean isOnline) {
            // When online, the speaker state is requested along with the sleep time, except for
            // Captain devices, which lack the sleep feature. The handler then gets message 97.
            // When offline, the hints and sleep panel are cleared and message 99 is sent.
            if (isOnline) {
                CloudCmdManager.getInstance().requestVboxState();
                if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) { //查询休眠时间，船长不需要这个功能
                    CloudCmdManager.getInstance().requestVboxSleepTime();
                }
                messageHandler.sendMessage(messageHandler.obtainMessage(97));
            } else {
                resetHintTitle();
                hideSleepPanel();
                messageHandler.sendMessage(messageHandler.obtainMessage(99));
            }
        }

        @Override
        public void onBindSuccess(boolean isVboxVipUser) {
        }

    };

    /**
     * Handles the bound-account list. It stores the phone number and QQ profile, records whether
     * JD is bound, and continues with the VIP query or clears the QQ data.
     */
    ReqManager.ReqListener<AccRegisterResult> accountRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> result) {
            // A null result or body is ignored silently, and no stored state changes.
            if (result == null || result.Result == null) {
                return;
            }

            UserProfile qqUser = null;
            boolean isBindJd = false;
            // Assumes userprofiles is non-null when Result is present. A null list would throw
            // here.
            List<UserProfile> userprofiles = result.Result.userprofiles;
            for (int i = 0; i < userprofiles.size(); i++) {
                // opentype "5" is a phone, "3" is QQ and "4" is JD. If QQ appears more than once,
                // the last entry wins.
                if (StringUtil.equalsIgnoreCase(userprofiles.get(i).opentype, "5")) { //手机号
                    ApplicationPrefsManager.getInstance().saveBindPhone(userprofiles.get(i).telno);
                } else if (StringUtil.equalsIgnoreCase(userprofiles.get(i).opentype, "3")) { //QQ
                    qqUser = result.Result.userprofiles.get(i);
                    String qqJson = JsonUtil.toJson(qqUser);
                    ApplicationPrefsManager.getInstance().saveQQInfo(qqJson);
                } else if (StringUtil.equalsIgnoreCase(userprofiles.get(i).opentype, "4")) { //京东
                    isBindJd = true;
                }
            }
            // The JD token-failure flag is cleared whenever no JD account is bound.
            if (!isBindJd) {
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
            }
            ApplicationPrefsManager.getInstance().saveIsBindJd(isBindJd);

            // A QQ account on a Xiaowei speaker triggers the QQ VIP query. On any other speaker
            // the captain and bind panels are hidden.
            if (qqUser != null) {
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
                    Vipreqinfo vipreq = new Vipreqinfo("2", qqUser.openid, qqUser.token);
                    List<Vipreqinfo> vipreqInfos = new ArrayList<>();
                    vipreqInfos.add(vipreq);
                    LogUtil.d("vbox_dbg", "vboxType qryVipinfo 2");
                    reqManager.qryVipinfo("1", vipreqInfos, vipInfoListener);
                } else {
                    captainPanel.setVisibility(View.GONE);
                    bindLayout.setVisibility(View.GONE);
                }
            } else {
                // With no QQ account, the stored QQ info, QQ VIP and Xiaowei mapped id are cleared
                // together so they cannot outlive the binding.
                ApplicationPrefsManager.getInstance().saveQQInfo("");
                ApplicationPrefsManager.getInstance().saveQQVip("");
                ApplicationPrefsManager.getInstance().saveXwMappId("");
                nickNameText.setText("");

                // On Xiaowei, a migu base VIP flag of "1" still hides the captain panel. Otherwise
                // the VIP state is shown as not-VIP.
                if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()
                        || StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())) {
                    captainPanel.setVisibility(View.GONE);
                } else {
                    updateVipState(false, false);
                }
            }

            LogUtils.d("vbox_dbg", "isNeedShowJdTip = " + ApplicationPrefsManager.getInstance().isNeedShowJdTip());
            LogUtils.d("vbox_dbg", "! isBindJd = " + !ApplicationPrefsManager.getInstance().isBindJD());
            LogUtils.d("vbox_dbg", "!isEnterBindJdActivity = " + !enteredBindJdPage);
            // Opens the bind-JD page at most once. The tip flag is also saved as false, so the
            // page is not opened again later.
            if (ApplicationPrefsManager.getInstance().isNeedShowJdTip()
                    && !ApplicationPrefsManager.getInstance().isBindJD()
                    && !enteredBindJdPage) {
                enteredBindJdPage = true;
                // The application context is passed to the Intent, but startActivity is called on
                // the fragment, so it runs through the fragment's host.
                startActivity(new Intent(ChatApplication.globalContext(), MiGuBindJDActivity.class));
                ApplicationPrefsManager.getInstance().saveIsNeedShowJdTip(false);
                LogUtil.d("vbox_dbg", "进入绑定京东页面2");
            }

        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> result) {
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                ToastUtil.toast(result.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getStringOrEmpty(R.string.request_net_error));
        }
    };


    ReqManager.ReqListener<QrymemberkeyqualificationResult> memberKeyListener = new ReqManager.ReqListener<QrymemberkeyqualificationResult>() {
        @Override
        public void onResult(ResponseEntity<QrymemberkeyqualificationResult> result) {
            if (result != null && result.Result != null) {
                String flag = result.Result.flag;
                String type = result.Result.type;
                // Only flag "1" acts, and among its types only "1" opens the Xiaowei init dialog.
                // Types "2" and "3" do nothing.
                if (StringUtil.equalsIgnoreCase(flag, "1")) {
                    if ("1".contentEquals(type)) {
                        showXwInitDialog();
                    } else if ("2".contentEquals(type)) {
                    } else if ("3".contentEquals(type)) {
                    }
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QrymemberkeyqualificationResult> result) {
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                // Return code "000028" fails silently, while other failures show the server's
                // description.
                if (!StringUtil.equalsIgnoreCase(result.Base.Returncode, "000028")) {
                    ToastUtil.toast(result.Base.Returndesc);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(getStringOrEmpty(R.string.request_net_error));
        }
    };

    private boolean isInitialized = false;

    ReqManager.ReqListener<QueryNicknameReault> nicknameListener = new ReqManager.ReqListener<QueryNicknameReault>() {

        @Override
        public void onResult(ResponseEntity<QueryNicknameReault> result) {
            if (result != null && result.Result != null) {
                // A blank nickname keeps the current device name.
                if (StringUtil.isNotBlank(result.Result.nickname)) {
                    String nickname = result.Result.nickname;
                    deviceNameText.setText(nickname);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QueryNicknameReault> result) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

}

/*
 * Drives the home screen for the selected device. It requests the user's device list, reselects
 * the device whose SN was stored last, and connects the cloud command channel to it. It then shows
 * the function panel, header image and bubble height for the device type that
 * QueryVboxDeviceInfoMgr reports. Connection and state callbacks post to messageHandler and share
 * fields such as lastSleepState, canRefresh, the countdown counters and the voltage ring, which
 * drive the sleep overlay, the timer labels and the battery icon. Membership, account and
 * mapped-id requests chain into each other, the last ending in a token that opens the
 * leave-message page.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.PowerPercentView;
import com.iflytek.vbox.android.view.wheel.DateUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.ChangeState;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.cloudcmd.SleepTime;
import com.iflytek.vbox.embedded.cloudcmd.ThirdLoginMsg;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.cloudcmd.WakeWord;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.BaseVipInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryvipinfoResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.ViprespInfo;
import com.solvirio.android.activity.MiGuBindJDActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.vbox.embedded.bluetooth.BlueHeadsetDevice;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrymemberkeyqualificationResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.Vipreqinfo;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.permission.PermissionMessages;
import com.solvirio.utils.ble.BluetoothLeController;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxInstruction;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.NewInstructionResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThridTokenResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryMappedIdResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxIDMappedInfos;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.utils.captain.PhoneAccessChecker;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.solvirio.android.activity.BlueAddressBookActivity;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.android.activity.CaptainAlarmClockActivity;
import com.solvirio.android.activity.LeaveMessageH5Activity;
import com.solvirio.android.activity.VideoCallNotOpenActivity;
import com.solvirio.android.iptvbind.IptvBindService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import com.baidu.location.LocationClientOption;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import java.lang.reflect.Field;
import android.view.animation.LinearInterpolator;
import com.iflytek.image.BlurPostprocessor;
import com.iflytek.vbox.android.util.FastBlur;
import com.solvirio.android.activity.DoctorLinkOne;
import com.solvirio.android.activity.EdifierS2000LinkNetOne;
import android.location.LocationManager;
import android.provider.Settings;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.solvirio.android.activity.TimeFreeActivity;
import com.solvirio.android.activity.TimedDormancyActivity;
import com.solvirio.android.permission.PermissionHelper;
import java.util.Calendar;

/**
 * Every clickable row of every device panel is wired to this fragment, so onClick dispatches on
 * the view id. Many ids share one case because each device type has its own copy of the same menu.
 * As the application's CleanupListener, the fragment re-requests the device list whenever cleanup
 * is called, and that reruns the same selection path as startup.
 */
public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {
    /**
     * Message codes handled by messageHandler. 音箱连接状态 carries the Boolean from
     * socketConnectListener and 音箱状态通知 carries a VboxState. 音箱断电状态 and 音箱状态二回到会话界面 carry nothing
     * and are sent by linkStateObserver when the device link goes down or comes up.
     */
    private static final int 音箱状态二回到会话界面 = 97;
    private static final int 音箱状态通知 = 98;
    private static final int 音箱断电状态 = 99;
    private static final int 音箱连接状态 = 100;
    /**
     * START_REFRESH plays exitAnimation on the instruction panel and keeps its final frame through
     * setFillAfter.
     */
    private static final int START_REFRESH = 101;

    /**
     * Upper bound on the runs of retryMappedIdTask that actually send a request. retryCount is
     * reset to 0 in onResume, so a new round of up to five retries can start each time the
     * fragment comes back.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Played on animatedPanelLayout when a START_REFRESH message is handled.
     */
    private Animation exitAnimation;

    /**
     * Played once on the instruction panel in initViews, and again whenever instructionListener
     * finds a new instruction to show.
     */
    private Animation enterAnimation;

    /**
     * Loaded lazily on the first hideSleepPanel call with a linear interpolator, then reused for
     * every later hide.
     */
    private Animation sleepExitAnimation;

    /**
     * Loaded lazily by the first showSleepPanel call with a linear interpolator, then reused.
     */
    private Animation sleepEnterAnimation;

    //网络请求管理对象
    private ReqManager reqManager;

    /**
     * Device entries from the last device-list response, plus the stored headset entry when one
     * was saved. It is passed to QueryVboxDeviceInfoMgr.setDetaiLists, and its first element is
     * the fallback selection when the stored SN matches nothing.
     */
    private ArrayList<VboxDetaiList> vboxDetailList;
    private ImageView headerImage, addVboxImage;
    private TextView linkNetText, sleepText, changeVboxText, edifierS2000TimeSleepText;
    private TextView nickNameText;
    private TextView blueheadsetNetAgainText;
    private RelativeLayout unconnectLayout, animatedPanelLayout, sleepButtonLayout;
    private RelativeLayout captainPanel, bindLayout;
    private RelativeLayout blueHeadsetLayout;
    private LinearLayout sleepLayout, paopaoLayout, phoneNetLayout, vboxOfflineLayout, paopaoTitleLayout;
    private PowerPercentView powerPercentView;
    /**
     * Measured header height in pixels, written once by the global layout listener. captureView
     * uses it with screenWidth as the exact snapshot size, so both stay 0 and any blur before the
     * first layout pass works on an empty size.
     */
    private int screenHeight;
    private QueryVboxDeviceInfoMgr.VBOX_COLOR vboxColor;
    private ImageView powerIcon, sleepBackgroundImage, sleepZImage, sleepBlurMatteImage;
    private ImageView commandCancelImage;
    private View rootView;
    private ImageView normalFrameImage, jdJoyFrameImage;
    private ImageView xyyhFrameImage;
    private ImageView juxingFrameImage, malaoshiFrameImage, zhaotianyuFrameImage, zhouzhengnanFrameImage, mengyeFrameImage, sleepImage, mrzzSleepImage;
    private SimpleDraweeView avatarView;
    private Bitmap avatarBitmap;
    private TextView edifierTimeSleepText;
    private TextView a3TimeSleepText;
    private TextView hl02TimeSleepText;
    private TextView bjText, deviceNameText;
    private LinearLayout itemLayout19, itemLayout20, itemLayout21,
            itemLayout22, itemLayout23, itemLayout24,
            hl02HelperCommandLayout, hl02SettingLayout, hl02SmartLayout, hl02AlarmLayout,
            hl02TimeSleepLayout, hl02NewHelpLayout,
            edifierSettingLayout,edifierAlarmLayout, edifierTimeSleepLayout, edifierS2000FunctionLayout,
            edifierS2000CommandLayout, edifierS2000TimeSleepLayout, edifierS2000SettingLayout, edifierS2000NewHelpLayout;
    private int screenWidth;
    /**
     * Bubble-area heights in pixels computed in setupLayoutListener. Until the header has been
     * measured both are 0, so a setPaopaoLayoutHeight call made earlier sets a zero height.
     */
    private int tallPaopaoHeight, shortPaopaoHeight;
    private LinearLayout helperCommandLayout, alarmLayout, itemLayout4, itemLayout5, itemLayout6, itemLayout7;
    private LinearLayout afantyUniqueFeaturesLayout, afantyVoiceprintLayout, afantyCallPhoneLayout, afantyLeaveMessageLayout;
    private RelativeLayout afantyCallLayout;
    private LinearLayout itemLayout13, itemLayout14, itemLayout15, itemLayout16, itemLayout17, itemLayout46, itemLayout47, itemLayout48, itemLayout49, itemLayout50, itemLayout51, itemLayout52;
    private LinearLayout captainFunctionLayout, captainVideoCallLayout, captainGalleryLayout, captainHelperCommandLayout, captainOpenPlatformLayout,
            captainSmartLayout, captainTimeSleepLayout, captainAlarmLayout, captainSettingLayout;
    private LinearLayout blueheadsetFunctionLayout, blueheadsetHelperCommandLayout, blueheadsetSettingLayout,
            blueheadsetCallPhoneLayout, blueheadsetNewHelpLayout, blueheadsetMyMessageLayout, blueheadsetTtsSpeakerLayout;
    private TextView unlinkTipText;
    private LinearLayout itemLayout69, itemLayout70, itemLayout71, itemLayout72,
            itemLayout73, itemLayout74, itemLayout75,
            itemLayout76, itemLayout77, itemLayout78, itemLayout79,
            itemLayout80, itemLayout81, itemLayout82, itemLayout83, itemLayout84, itemLayout85, itemLayout86;
    private LinearLayout a3FunctionLayout, a3HelperCommandLayout, a3AlarmLayout, a3NewHelpLayout, a3SettingLayout, a3SmartLayout,
            a3TimeSleepLayout, a3OpenPlatformLayout, changeNetworkLayout;
    /**
     * Joined mapped-id string read from getVboxIdMappedId. It forms the device part of the
     * leave-message page address.
     */
    private String mappedVboxId;

    /**
     * Last countdown received in onSleepTime. The running countdown works on countdownMinutes and
     * countdownSeconds instead, which start from the same values and are the ones decremented.
     */
    private int remainMinutes = 0;
    private int remainSeconds = 0;
    /**
     * Sleep setting from the last SleepTime message. It is passed to VboxTimingActivity as the
     * sleeptime extra and reset to 0 when no valid countdown arrives.
     */
    private int sleepTime = 0;
    private String normalVboxId;
    /**
     * Cleared by toggleSleep for five seconds so that state pushes arriving just after a manual
     * toggle cannot flip the sleep panel back. unlockRunnable sets it again.
     */
    private boolean canRefresh = true;
    /**
     * True while the sleep panel is shown. toggleSleep reads it to decide between sending sleep
     * mode 1 and hiding the panel, or sending sleep mode 0 and showing it.
     */
    private boolean isInitialized = false;
    /**
     * Sleep states compare -1 (awake) with 6 (asleep), and the panel is only shown or hidden when
     * the new state differs from lastSleepState. onVboxSelected sets it to 0, which matches
     * neither, so the first state from a newly selected device always redraws the panel.
     */
    private int lastSleepState = -1;
    private int currentSleepState = 0;
    /**
     * Index into sleepIconIds of the frame last shown by frameRunnable. showSleepPanel sets it to
     * 0 before the first posted frame runs.
     */
    private int frameIndex = 0;
    /**
     * Counts runs of retryMappedIdTask. It is compared with MAX_RETRY_COUNT and reset in onResume.
     */
    private int retryCount = 0;
    /**
     * Set when a leave-message click starts the mapped-id and token chain. While it is true, a
     * mapped-id list result goes on to request the third-party token. Every token outcome and
     * every mapped-id failure clears it.
     */
    private boolean bindingInProgress = false;
    /**
     * Timer label text for the current layout. setAllTexts writes it back whenever the countdown
     * stops or is cleared, so the labels return to this title.
     */
    private String currentTitle = "";
    /**
     * uuid of the newest instruction shown in the bubble. The cancel button marks it read, and
     * clicking the bubble passes it to the help page.
     */
    private String commandId = "";
    /**
     * Version stored for the selected SN in mVboxSnVersion. openPlatformHome prefers it over the
     * stored current version when both are present.
     */
    private String currentVersion = "";
    /**
     * Ring of at most 50 voltage readings with a running sum and a reading count, used by
     * updatePowerState to average battery voltage. onVboxSelected clears the sum and count for
     * each new device.
     */
    private List<Integer> powerVoltageHistory = new ArrayList<Integer>();
    private int powerVoltageSum = 0;
    private int powerReadingCount = 0;
    /**
     * vboxid values of the listed devices that are afanty or xincheng. userVboxListener joins them
     * with a pipe for the delayed mapped-id query.
     */
    private List<String> afantyVboxIds = new ArrayList<String>();
    /**
     * vboxid to mappedid pairs filled by mappedIdListener. While it is empty, showAfantyLayout,
     * showDoctorLayout and showXyyhLayout each send a mapped-id query for the stored ids.
     */
    private HashMap<String, String> mappedIdMap = new HashMap<String, String>();
    /**
     * Publish-version type from the last type callback or from preferences. updateModelLayout uses
     * it to decide which status controls appear.
     */
    private String vboxType = "01";
    private boolean voiceprintAllowed = true;
    private String vboxMappId;
    private String cachedValue;
    /**
     * True when the current wake word equals the literal compared in onWakeWord. startVoiceData
     * opens voice data collection only while it is set.
     */
    private boolean wakeUpOn = false;
    private boolean wakeWordPending = false;
    /**
     * Firmware version from the last VboxInfo. onTimingClick refuses OL01 devices when it is blank
     * or its number is at most 100056.
     */
    private String firmwareVersion = "";
    /**
     * One-shot guard so the bind page opens at most once per selection. It is set before the
     * activity starts and cleared when the user picks another device through the change screen.
     */
    private boolean enteredBindJdPage = false;
    /**
     * Battery icons for levels 0 to 5, indexed by setPowerLevel.
     */
    int powerIconIds[] = {R.drawable.zero_power, R.drawable.one_power
            , R.drawable.two_power, R.drawable.three_power
            , R.drawable.fouth_power, R.drawable.five_power};
    /**
     * Animated sleep icon frames cycled by frameRunnable.
     */
    int sleepIconIds[] = {R.drawable.sleep1, R.drawable.sleep2, R.drawable.sleep3, R.drawable.sleep4};



    /**
     * Cloud callbacks post here so that view updates run on this handler's looper, the one of the
     * thread that constructed the fragment. The same handler runs the countdown, frame and retry
     * runnables, so onDestroy can clear all pending work with one removeCallbacksAndMessages call.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 音箱连接状态:
                    // msg.obj is the Boolean posted by socketConnectListener.
                    updateConnectionLayout((Boolean) msg.obj);
                    break;
                case 音箱断电状态:
                    //音箱断电
                    if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                        // The device-offline layout is skipped while a headset is selected; the
                        // headset uses blueHeadsetLayout instead.
                        showOfflineState();
                    }

                    break;
                case 音箱状态通知:
                    onVboxStateChanged((VboxState) msg.obj);
                    break;
                case 音箱状态二回到会话界面:
                    if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                        // Restores the status controls for the current type after the device link
                        // comes back; skipped while a headset is selected.
                        updateModelLayout();
                    }
                    break;
                case START_REFRESH:
                    animatedPanelLayout.startAnimation(exitAnimation);
                    exitAnimation.setFillAfter(true);
                    break;
            }
            // Returning false lets the Handler continue to its own handleMessage, which does
            // nothing here because the Handler is not subclassed.
            return false;
        }
    });

    /**
     * Set on the cloud manager at every device selection. It only forwards the socket result to
     * messageHandler so updateConnectionLayout runs on the handler's looper.
     */
    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {

        @Override
        public void socketConntect(boolean isSuccess) {
            messageHandler.sendMessage(messageHandler.obtainMessage(音箱连接状态, isSuccess));

        }
    };

    /**
     * Registered with CloudCmdManager in initCloudAndLocation and removed in onDestroy. It stores
     * sleep, version and wake-word data and forwards state, sleep changes and frame notifications
     * to the views.
     */
    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

        @Override
        public void onSleepTime(SleepTime st) {
            super.onSleepTime(st);
            // A countdown is only accepted when both parts are non-negative. Anything else,
            // including a null message, zeroes every counter and restores the plain timer title.
            if (st != null && st.timeM >= 0 && st.timeS >= 0) {
                remainMinutes = st.timeM;
                remainSeconds = st.timeS;
                countdownMinutes = st.timeM;
                countdownSeconds = st.timeS;
                sleepTime = st.sleeptime;
                // Removing before posting keeps a single countdown chain. Without it, each
                // SleepTime message would start another runnable and the labels would tick several
                // times a second.
                messageHandler.removeCallbacks(countdownRunnable);
                messageHandler.post(countdownRunnable);
            } else {
                remainMinutes = 0;
                remainSeconds = 0;
                countdownMinutes = 0;
                countdownSeconds = 0;
                sleepTime = 0;
                messageHandler.removeCallbacks(countdownRunnable);
                setAllTexts(currentTitle);
            }
        }

        @Override
        public void onVboxState(VboxState vboxState) {
            super.onVboxState(vboxState);
            if (vboxState != null && vboxState.getLocalInfo()!=null) {
                // The network BSSID reported by the device is saved before the state is handed to
                // the handler.
                ApplicationPrefsManager.getInstance().saveVobxBssid(vboxState.getLocalInfo().mBssid);
            }
            // State handling touches views, so it is deferred to messageHandler instead of running
            // inside this callback.
            messageHandler.sendMessage(messageHandler.obtainMessage(音箱状态通知, vboxState));

        }

        @Override
        public void onVboxInfo(VboxInfo vboxInfo) {
            // firmwareVersion is kept for the OL01 check in onTimingClick. The number extracted
            // from the device version is saved both per SN and as the current version that the
            // version gates read.
            firmwareVersion = vboxInfo.getFirmwareVersion();
            String name = vboxInfo.getVboxName();
            String version = vboxInfo.getVboxVersion();
            String num = com.iflytek.vbox.android.util.Util.getNumFromString(version);
            QueryVboxDeviceInfoMgr.getInstance().saveSnVsersion(name, num);
            LogUtil.d("devlog", "VboxFragment 音箱版本号：" + num);
            ApplicationPrefsManager.getInstance().saveVboxVersion(num);

        }

        @Override
        public void onNotifyChange(ChangeState vboxState) {
            // issleep 0 shows the sleep panel and anything else hides it. Unlike
            // onVboxStateChanged, this path ignores canRefresh, so it can change the panel during
            // the five-second lock after a manual toggle.
            if (vboxState.issleep == 0) {
                currentSleepState = 6;
            } else {
                currentSleepState = -1;
            }
            if (lastSleepState != currentSleepState) {
                if (vboxState.issleep == 0) {
                    showSleepPanel();
                } else {
                    hideSleepPanel();
                }
            }
            lastSleepState = currentSleepState;
        }

        @Override
        public void onNotification(Notification notification) {
            // Type 6 notifications carry a frame name in addition, which showFrameForType applies
            // and saves.
            if (notification.type == 6) {
                showFrameForType(notification.addition);
            }
        }

        @Override
        public void onWakeWord(WakeWord wakeUpName) {
            // wakeUpOn gates startVoiceData; any wake word other than this literal clears it.
            if (StringUtil.equalsIgnoreCase(wakeUpName.getCurrent(), "叮咚")) {
                wakeUpOn = true;
            } else {
                wakeUpOn = false;
            }
            String type = wakeUpName.getType();
            String wakeUpNameStr = "";
            // The saved wake word repeats the current word when type is null, or when type is "1"
            // and the word has at most two characters; otherwise it is saved unchanged. For
            // example, with type "1" a two-character word XY is saved as XYXY, while a
            // three-character word is saved as is.
            if (type == null) {
                wakeUpNameStr = wakeUpName.getCurrent() + wakeUpName.getCurrent();
            } else {
                if ("1".equalsIgnoreCase(type)) {
                    if (wakeUpName.getCurrent().length() <= 2) {
                        wakeUpNameStr = wakeUpName.getCurrent() + wakeUpName.getCurrent();
                    } else {
                        wakeUpNameStr = wakeUpName.getCurrent();
                    }

                } else {
                    wakeUpNameStr = wakeUpName.getCurrent();
                }
            }
            ApplicationPrefsManager.getInstance().saveVBOXWake(wakeUpNameStr);
        }

        @Override
        public void onNotifyTokenExpiredResult(ThirdLoginMsg msg) {
            super.onNotifyTokenExpiredResult(msg);
            // An expired third-party token sends the user straight to the bind screen.
            Intent intent = new Intent(getActivity(), XwBindActivity.class);
            startActivity(intent);

        }
    };

    /**
     * Set when the membership query fails with return code 000081. While it is set, both
     * membership panels show a low-version toast instead of opening activation.
     */
    private boolean lowVersionFlag = false;
    /**
     * Handles membership results. It may trigger a qualification query, then saves the mapped id,
     * nickname and member flags. Error 11000 wipes stored account data; otherwise the displayed
     * membership is chosen by handleVipInfo, which can re-query when the membership has expired.
     */
    ReqManager.ReqListener<QryvipinfoResponse> vipInfoListener = new ReqManager.ReqListener<QryvipinfoResponse>() {

        @Override
        public void onResult(ResponseEntity<QryvipinfoResponse> response) {
            boolean vipIsExpired = false;
            if (response == null) {
                return;
            }
            if (response != null && response.Result != null) {
                if (response.Result.vipinfos != null) {
                    lowVersionFlag = false;
                    // Only the first vipinfos entry is read.
                    ViprespInfo info = response.Result.vipinfos.get(0);
                    BaseVipInfo baseVipInfo = response.Result.baseVipInfo;
                    String hardId = response.Result.hardPid;
                    String deadtime = info.endtime;
                    // The qualification query runs for hardPid 2100000160 when vipflag is 0 and
                    // endtime is empty or 0, or for any captain device whose vipflag is 0. A
                    // positive answer can open the initial activation dialog.
                    if (StringUtil.equalsIgnoreCase(hardId, "2100000160") && StringUtil.equalsIgnoreCase(info.vipflag, "0") && (StringUtil.isEmpty(deadtime) || "0".contentEquals(deadtime))) {
                        // 非会员时查询小微会员资格
                        reqManager.qrymemberkeyqualification("1", "3", memberKeyListener);
                        LogUtil.d("devlog", "查询小微会员资格");
                    }else if (StringUtil.equalsIgnoreCase(info.vipflag, "0") && QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                        reqManager.qrymemberkeyqualification("1", "3", memberKeyListener);
                        LogUtil.d("devlog", "captain音箱查询小微会员资格");
                    }
                    LogUtil.d("devlog", "mXwVipStateListener");
                    ApplicationPrefsManager.getInstance().saveXwMappId(info.mappedid);
                    // The nickname shown comes from the stored profile JSON, not from this
                    // response.
                    UserProfile profile = JsonUtil
                            .fromJson(
                                    ApplicationPrefsManager.getInstance()
                                            .getQQInfo(), UserProfile.class);
                    if (profile != null) {
                        nickNameText.setText(profile.nickname);
                    }
                    ApplicationPrefsManager.getInstance().saveQQVip(info.vipflag);
                    String baseVipFlag = "";
                    String type = "";
                    if (baseVipInfo != null) {
                        baseVipFlag = baseVipInfo.vipFlag;
                        type = baseVipInfo.type;
                    }
                    ApplicationPrefsManager.getInstance().saveBaseVipFlag(baseVipFlag);
                    // isJDMigu is cleared here; only miguVipInfoListener sets it again, for
                    // channel 2.
                    ApplicationPrefsManager.getInstance().saveIsJDMigu(false);
                    // Error 11000 wipes the stored profile, member flag and mapped id, so later
                    // onResume calls take the no-profile path and query base membership instead.
                    if (info != null && StringUtil.equalsIgnoreCase(info.error, "11000")) {
                        ApplicationPrefsManager.getInstance().saveQQInfo("");
                        ApplicationPrefsManager.getInstance().saveQQVip("");
                        ApplicationPrefsManager.getInstance().saveXwMappId("");
                    } else {
                        if (!TextUtils.isEmpty(info.endtime)) {
                            try {
                                // An endtime earlier than the current time marks the membership as
                                // expired. For example an endtime one day in the past sets
                                // vipIsExpired, and handleVipInfo then sends a fresh type 3 query
                                // instead of showing member state.
                                Date date = DateUtil.getDateByFormat(info.endtime, DateUtil.dateFormatYMDHMS);
                                if (System.currentTimeMillis() > date.getTime()) {
                                    vipIsExpired = true;
                                }
                                LogUtil.d("devlog", "vipIsExpired = " + vipIsExpired);
                                ApplicationPrefsManager.getInstance().saveVipIsExpired(vipIsExpired);
                            } catch (Exception e) {
                                handleVipInfo(vipIsExpired, info, baseVipFlag, type);
                            }
                        }
                        handleVipInfo(vipIsExpired, info, baseVipFlag, type);
                    }
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QryvipinfoResponse> result) {
            // The failure is only handled when a return description exists. Code 000081 marks the
            // low-version state, 000028 is silent, and any other code is shown as a toast; in
            // every handled case the panel falls back to non-member.
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                if (StringUtil.equalsIgnoreCase(result.Base.Returncode, "000081")) {
                    lowVersionFlag = true;
                } else if (!StringUtil.equalsIgnoreCase(result.Base.Returncode, "000028")) {
                    ToastUtil.toast(result.Base.Returndesc);
                }
                // 在请求会员信息失败时，表现为非会员
                updateVipState(false, false);
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network error is shown as non-member with a network toast.
            updateVipState(false, false);
            ToastUtil.toast(getStringOrEmpty(R.string.jd_net_error));
        }

    };
    /**
     * Handles the type 3 base-membership query. vipFlag 1 with type 3 counts as that membership
     * and vipChannel 2 additionally marks isJDMigu; any other answer shows non-member state. The
     * received flag is saved in both cases.
     */
    ReqManager.ReqListener<QryvipinfoResponse> miguVipInfoListener = new ReqManager.ReqListener<QryvipinfoResponse>() {

        @Override
        public void onResult(ResponseEntity<QryvipinfoResponse> response) {
            if (response != null && response.Result != null && response.Result.baseVipInfo != null) {
                BaseVipInfo baseVipInfo = response.Result.baseVipInfo;
                if (StringUtil.equalsIgnoreCase(baseVipInfo.vipFlag, "1")
                        && StringUtil.equalsIgnoreCase(baseVipInfo.type, "3")) {
                    updateMiguState(true);
                    ApplicationPrefsManager.getInstance().saveMiguBaseVipFlag(baseVipInfo.vipFlag);
                    miguStateText.setText(getStringOrEmpty(R.string.migu_base_vip));
                    if (StringUtil.equalsIgnoreCase(baseVipInfo.vipChannel, "2")) {
                        ApplicationPrefsManager.getInstance().saveIsJDMigu(true);
                    } else {
                        ApplicationPrefsManager.getInstance().saveIsJDMigu(false);
                    }
                } else {
                    updateMiguState(false);
                    updateVipState(false, false);
                    ApplicationPrefsManager.getInstance().saveMiguBaseVipFlag(baseVipInfo.vipFlag);
                    ApplicationPrefsManager.getInstance().saveIsJDMigu(false);
                }
                // The bind page opens at most once per selection, and only while the fragment is
                // attached, the membership came through channel 2 and no bind is stored.
                if (isAdded() && ApplicationPrefsManager.getInstance().isJDMigu()
                        && !enteredBindJdPage && !ApplicationPrefsManager.getInstance().isBindJD()) {
                    enteredBindJdPage = true;
                    LogUtil.d("devlog", "进入绑定京东页面1");
                    startActivity(new Intent(ChatApplication.globalContext(), MiGuBindJDActivity.class));
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QryvipinfoResponse> result) {
            // Failures fall back to updateMiguState(false), which decides the panel from the
            // stored member flag alone.
            updateMiguState(false);
        }

        @Override
        public void onError(VolleyError error) {
            updateMiguState(false);
        }
    };
    /**
     * Result-ignoring listener for fire-and-forget requests such as marking an instruction read.
     */
    ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> result) {
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    };

    AudioManager audioManager;
    LocationReceiver locationListener;
    LocationClient locationClient;

    // 重试查询映射 id，最多 MAX_RETRY_COUNT 次
    Runnable retryMappedIdTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount <= MAX_RETRY_COUNT) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

    /**
     * Posted 5000 ms after a manual sleep toggle to lift the canRefresh lock.
     */
    Runnable unlockRunnable = new Runnable() {

        @Override
        public void run() {
            canRefresh = true;
        }
    };
    private String savedInfo = "";

    long lastClickTime = 0L;

    QueryVboxDeviceInfoMgr.VboxDeviceTypeListener vboxsTypeListener = new QueryVboxDeviceInfoMgr.VboxDeviceTypeListener() {

        // Called when the device type is known. It clears the countdown title, hides the headset,
        // captain and bind panels, and refreshes membership for xiaowei devices. It then runs the
        // first matching type branch, which hides the sleep panel, shows that type's menu, colors
        // the header from the stored SN and sizes the bubble area. It ends by resetting
        // CallManager and reapplying the saved frame name.
        @Override
        public void vboxType(String type) {

            LogUtil.d("vbox_dbg", "VboxDeviceTypeListener，刷新音箱类型：" + type);
            vboxType = type;

            // Clears any running countdown so the new layout starts with its own title.
            resetHintTitle();

            blueHeadsetLayout.setVisibility(View.GONE);

            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);

            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
                // Without a stored profile, the account bindings and base membership are queried.
                // With one, the member query is sent with the profile's openid and token.
                String qq = ApplicationPrefsManager.getInstance().getQQInfo();
                if (!StringUtil.isNotBlank(qq)) {
                    reqManager.qryBindAccs(accountRegisterListener);
                    reqManager.qryVipinfo("3", new ArrayList<Vipreqinfo>(), miguVipInfoListener);
                } else {
                    UserProfile userProfile = JsonUtil.fromJson(qq, UserProfile.class);
                    Vipreqinfo vipreq = new Vipreqinfo("2", userProfile.openid, userProfile.token);

                    List<Vipreqinfo> vipreqInfos = new ArrayList<>();
                    vipreqInfos.add(vipreq);

                    LogUtil.d("vbox_dbg", "vboxType qryVipinfo");
                    reqManager.qryVipinfo("1", vipreqInfos, vipInfoListener);
                }
            }
            // Only the first matching predicate runs, so a type that matches several predicates
            // gets the earliest layout in this chain. Moving a branch changes which layout such a
            // type receives.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(type)) {
                hideSleepPanel();
                showYouthLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setYouthQ1Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(type)) {
                hideSleepPanel();
                showYouthLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setYouthQ3Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(type)) {
                hideSleepPanel();
                showHl01Layout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setHl01Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(type)) {
                hideSleepPanel();
                showHl02Layout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setHl02Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(type)) {
                hideSleepPanel();
                showAutoStopLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setOl01Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(type)) {
                hideSleepPanel();
                showEdifierLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setEdifierColor(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(type)) {
                hideSleepPanel();
                showEdifierS2000Layout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setEdifierS2000Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(type)) {
                hideSleepPanel();
                showYouthLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setCl01Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(type)) {
                hideSleepPanel();
                showA3Layout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setA3Color(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(type)) {
                hideSleepPanel();
                showAutoShutoffSimpleLayout();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setSonyColor(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF(type)) {
                showXdfLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setDingDongColor(identify);
                // shortPaopaoHeight is used by XDF, Afanty, Doctor, Xincheng and Captain. All other
                // types use tallPaopaoHeight.
                setPaopaoLayoutHeight(shortPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(type)) {//蝙蝠侠
                showDingDongLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setBatmanColor(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(type)) {
                showAfantyLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setAfantyColor(identify);
                setPaopaoLayoutHeight(shortPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(type)) {//医生
                showXyyhLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setDoctorColor(identify);
                setPaopaoLayoutHeight(shortPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(type)) {
                showXinchengLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setXinchengColor(identify);
                setPaopaoLayoutHeight(shortPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain(type)) {//船长
                showCaptainLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setCaptainColor(identify);
                setPaopaoLayoutHeight(shortPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBlueheadset(type)) {
                // The headset branch hides every device status control. It then hides the
                // reconnect layout only when both the classic link and the BLE link are up.
                hideSleepPanel();
                showBlueheadsetFunctionLayout();
                hideBlueLayouts();

                if (BlueConnectController.getInstance().mIsLinkBlueHeadset
                        && BlueConnectController.getInstance().getConnBluetoothDevice() != null) {
                    // With BLE connected, the device is saved as JSON so userVboxListener can
                    // append it to later device lists. The headset controller is initialised and
                    // the headset choice is persisted for the next start.
                    if (BluetoothLeController.getInstance().connected) {
                        unconnectLayout.setVisibility(View.GONE);
                        vboxOfflineLayout.setVisibility(View.GONE);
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

                    // The scan is filtered to the connected device's address when that address is
                    // known.
                    if (BlueConnectController.getInstance().getConnBluetoothDevice() != null
                            && StringUtil.isNotBlank(BlueConnectController.getInstance().getConnBluetoothDevice().getAddress())) {
                        BluetoothLeController.getInstance().setScanFilter(BlueConnectController.getInstance().getConnBluetoothDevice().getAddress());
                    }

                    // A BLE link that is not connected is disconnected and closed before the next
                    // scan starts.
                    if (!BluetoothLeController.getInstance().connected) {
                        BluetoothLeController.getInstance().disconnect();
                        BluetoothLeController.getInstance().close();
                    }

                    LogUtil.e("================", "============蓝牙耳机连接成功=========vboxfragemnt===1");
                    if (checkClickInterval()) {
                        if (getActivity() != null) {
                            // Scanning needs location services on and coarse location granted.
                            // With both, the scan starts; without the permission, a request is
                            // made; with location off, a dialog leads to the system location
                            // settings.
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
                setPaopaoLayoutHeight(tallPaopaoHeight);

            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(type)) {
                //叮咚智能音箱
                showDingDongLayout();
                hideSleepPanel();
                String identify = ApplicationPrefsManager.getInstance().getIdentification(false);
                setDingDongColor(identify);
                setPaopaoLayoutHeight(tallPaopaoHeight);
            }

            // Call state is reset on every type change.
            CallManager.getInstance().reset();

            // The saved frame name is reapplied so the header frame matches the new device type.
            String wakeword = ApplicationPrefsManager.getInstance().getMrzz();
            showFrameForType(wakeword);
        }
    };

    /**
     * Removed and re-added on every device selection, so it is registered once. Online triggers
     * fresh state, sleep time (not for captain devices) and a status-controls refresh through the
     * handler. Offline clears the countdown, hides the sleep panel and posts the offline message.
     */
    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean isOnline) {
            if (isOnline) {
                CloudCmdManager.getInstance().requestVboxState();
                if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) { //查询休眠时间，船长不需要这个功能
                    CloudCmdManager.getInstance().requestVboxSleepTime();
                }
                messageHandler.sendMessage(messageHandler.obtainMessage(音箱状态二回到会话界面));
            } else {
                resetHintTitle();
                hideSleepPanel();
                messageHandler.sendMessage(messageHandler.obtainMessage(音箱断电状态));
            }
        }

        @Override
        public void onBindSuccess(boolean isVboxVipUser) {
        }

    };

    /**
     * Reads the user's bound accounts. opentype 5 saves the bind phone, opentype 3 saves the
     * profile JSON, and opentype 4 marks the bind. With a profile on a xiaowei device the member
     * query follows; without a profile, stored account data is cleared.
     */
    ReqManager.ReqListener<AccRegisterResult> accountRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> result) {
            if (result == null || result.Result == null) {
                return;
            }

            UserProfile qqUser = null;
            boolean isBindJd = false;
            List<UserProfile> userprofiles = result.Result.userprofiles;
            // When several opentype 3 entries exist, the last one wins because each overwrites the
            // saved profile.
            for (int i = 0; i < userprofiles.size(); i++) {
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
            // Without a bind, the stored token-failure flag is cleared before the bind state is
            // saved.
            if (!isBindJd) {
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
            }
            ApplicationPrefsManager.getInstance().saveIsBindJd(isBindJd);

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
                ApplicationPrefsManager.getInstance().saveQQInfo("");
                ApplicationPrefsManager.getInstance().saveQQVip("");
                ApplicationPrefsManager.getInstance().saveXwMappId("");
                nickNameText.setText("");

                // Non-xiaowei devices, and xiaowei devices already flagged with base membership 1,
                // just hide the captain panel; other xiaowei devices show non-member state.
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
            // The bind page opens once per selection and only while isNeedShowJdTip is set; that
            // flag is cleared right after opening.
            if (ApplicationPrefsManager.getInstance().isNeedShowJdTip()
                    && !ApplicationPrefsManager.getInstance().isBindJD()
                    && !enteredBindJdPage) {
                enteredBindJdPage = true;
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


    /**
     * Only flag 1 with type 1 has an effect: it opens the initial activation dialog.
     */
    ReqManager.ReqListener<QrymemberkeyqualificationResult> memberKeyListener = new ReqManager.ReqListener<QrymemberkeyqualificationResult>() {
        @Override
        public void onResult(ResponseEntity<QrymemberkeyqualificationResult> result) {
            if (result != null && result.Result != null) {
                String flag = result.Result.flag;
                String type = result.Result.type;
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
                // Code 000028 stays silent here, as in the member listener.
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

    ReqManager.ReqListener<QueryNicknameReault> nicknameListener = new ReqManager.ReqListener<QueryNicknameReault>() {

        @Override
        public void onResult(ResponseEntity<QueryNicknameReault> result) {
            // Only a non-blank nickname replaces the device name shown in the title.
            if (result != null && result.Result != null) {
                if (StringUtil.isNotBlank(result.Result.nickname)) {
                    deviceNameText.setText(result.Result.nickname);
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
	private String vboxMappedId;
	private String bindPhone;
	private int countdownMinutes = 0;
	private int countdownSeconds = 0;
	private int mappedIdRetryCount = 0;

	/**
	 * Device-list result handler and entry point of device selection at startup and on cleanup.
	 * Views are touched, so the work moves to the UI thread through runOnUiThread, and nothing
	 * happens once the fragment has no activity.
	 */
	ReqListener<UserVboxResult> userVboxListener = new ReqListener<UserVboxResult>() {
		@Override
		public void onResult(final ResponseEntity<UserVboxResult> response) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						VboxDetaiList selectedDetail = null;
						if (response != null && response.Result != null && response.Result.detail != null
								&& !response.Result.detail.isEmpty()) {

							// The list is rebuilt from scratch on every response, so devices
							// removed on the server disappear here.
							vboxDetailList.clear();
							List<VboxDetaiList> returnVboxDetailList = response.Result.detail;
							// The SN stored before this response decides which device stays
							// selected.
							String previousSN = ApplicationPrefsManager.getInstance().getIdentification(false);
							vboxDetailList.addAll(returnVboxDetailList);
							
							BlueConnectController.getInstance().mIsEffective = false;
							
							// A saved headset is appended after the real devices, so it never
							// becomes the first-element fallback below.
							if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice())){
							    LogUtil.d("denglu", "runOnUiThread 5");
							    vboxDetailList.add(BlueConnectController.getInstance().mBlueHeadsetDevice);
							}
							QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxDetailList);

							afantyVboxIds.clear();
							
							// A selected headset takes priority over every device in the list.
							if (BlueConnectController.getInstance().mIsSelectBlueHeadset){
							    LogUtil.d("denglu", "runOnUiThread 6");
							    onVboxSelected(BlueConnectController.getInstance().mBlueHeadsetDevice);
							}else{
							    // The loop keeps the last entry whose SN matches the stored one
							    // and collects the ids of afanty and xincheng devices.
							    for (int i = 0; i < returnVboxDetailList.size(); i++) {
    								VboxDetaiList detail = returnVboxDetailList.get(i);
    								if (StringUtil.isNotBlank(detail.vboxid) && StringUtil.isNotBlank(detail.vbox)
    										&& detail.vbox.equalsIgnoreCase(previousSN)) {
    									selectedDetail = detail;
    								}
    								if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(detail.publishver)
    										|| QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(detail.publishver))
    									afantyVboxIds.add(detail.vboxid);
    							}
    							// With no SN match, the first listed device is selected.
    							if (selectedDetail != null) {
    								onVboxSelected(selectedDetail);
    							} else {
    								onVboxSelected(vboxDetailList.get(0));
    							}
    							if (afantyVboxIds.size() > 0) {
    								// Ids are joined with a pipe and no trailing separator; for
    								// example a, b and c become a|b|c. The joined string is saved
    								// and, 2000 ms later, sent as a type 4 mapped-id query.
    								final StringBuffer boxIdsBuffer = new StringBuffer();
    								for (int i = 0; i < afantyVboxIds.size(); i++) {
    									if (i == afantyVboxIds.size() - 1)
    										boxIdsBuffer.append(afantyVboxIds.get(i));
    									else
    										boxIdsBuffer.append(afantyVboxIds.get(i)).append("|");
    								}
    
    								ApplicationPrefsManager.getInstance().saveVboxID(boxIdsBuffer.toString());
    
    								messageHandler.postDelayed(new Runnable() {
    
    									@Override
    									public void run() {
    										reqManager.queryMappedId("4", "1", boxIdsBuffer.toString(), mappedIdListener);
    									}
    
    								}, 2000);
    
    							}
							}
						} else if (BlueConnectController.getInstance().mIsSelectBlueHeadset){
						    onVboxSelected(BlueConnectController.getInstance().mBlueHeadsetDevice);
						} else {
							// With no devices and no headset: when no SN is available, the first
							// link-network screen opens in login mode; otherwise the device search
							// screen opens without a back option.
							if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
								Intent intent = new Intent(getActivity(), YouthLinkNetStart.class);
								intent.putExtra(YouthLinkNetStart.loginExtraKey, true);
								startActivity(intent);
							} else {
								CloudCmdManager.getInstance().mIsShowUpdate = false;
								Intent intent1 = new Intent(getActivity(), FindVboxActivity.class);
								intent1.putExtra("canback", false);
								startActivity(intent1);
							}
							
						}

					}
				});
			}
		}

		@Override
		public void onFail(ResponseEntity<UserVboxResult> response) {
			// A failed list query sends the user to the link-network start screen with canback
			// false.
			ToastUtil.toast("查询关联音箱失败");
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), YouthLinkNetStart.class);
				intent.putExtra("canback", false);
				startActivity(intent);
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast("网络原因失败");
		}
	};
	
	/**
	 * Handles the newest-instruction query sent on every device selection. It first restores the
	 * click listeners that showLinkingState removed from the panel and cancel button.
	 */
	ReqListener<NewInstructionResult> instructionListener = new ReqListener<NewInstructionResult>() {
		@Override
		public void onResult(ResponseEntity<NewInstructionResult> response) {
			setClickListeners();
			if (response != null && response.Result != null && response.Result.vboxinstrs != null) {

				// Only a first instruction whose isnew ends in 1 is shown. The text is
				// title:firstDetail, just the first detail when the title is blank, or just the
				// title when there are no details; for example title T with details [D] gives T:D.
				if (response.Result.vboxinstrs.size() > 0 
						&& response.Result.vboxinstrs.get(0).isnew.endsWith("1")) {
					commandId = response.Result.vboxinstrs.get(0).uuid;
					VboxInstruction vboxinstr = response.Result.vboxinstrs.get(0);
					String text = vboxinstr.title;
					String content = "";
					if (vboxinstr.details != null && vboxinstr.details.size() > 0) {
						if (StringUtil.isNotBlank(text)) {
							content = vboxinstr.title + ":" + response.Result.vboxinstrs.get(0).details.get(0).toString();

						} else {
							content = response.Result.vboxinstrs.get(0).details.get(0).toString();
						}

					} else {
						content = vboxinstr.title;
					}
					// Left-aligned text and a visible cancel button set an instruction apart from
					// the centered linking message.
					commandCancelImage.setVisibility(View.VISIBLE);
					animatedPanelLayout.startAnimation(enterAnimation);
					bjText.setGravity(Gravity.LEFT);
					animatedPanelLayout.setVisibility(View.VISIBLE);
					bjText.setText(content);

				} else {
					animatedPanelLayout.setVisibility(View.GONE);
				}
			} else {

				animatedPanelLayout.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFail(ResponseEntity<NewInstructionResult> response) {
			animatedPanelLayout.setVisibility(View.GONE);
		}

		@Override
		public void onError(VolleyError error) {
			animatedPanelLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Handles both mapped-id query kinds. A type 1 query returns a single id without a list, while
	 * a type 4 list response fills mappedIdMap and the saved pairs. A missing result schedules a
	 * retry 10 seconds later.
	 */
	ReqListener<QueryMappedIdResponse> mappedIdListener = new ReqListener<QueryMappedIdResponse>() {

		@Override
		public void onResult(ResponseEntity<QueryMappedIdResponse> response) {
			if (response != null && response.Result != null) {
				
				List<VboxIDMappedInfos> vboxidlist = response.Result.vboxmappedinfos;
				// Without a list, the response holds the user's own mapped id: pending retries are
				// dropped, the id is saved, device state is requested, and captain devices get an
				// access check.
				if(vboxidlist == null ){
					messageHandler.removeCallbacks(retryMappedIdTask);
					ApplicationPrefsManager.getInstance().saveMapAppid(response.Result.mMappedId);
					CloudCmdManager.getInstance().requestVboxState();
					//监听盒子连接状态
					if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()){
						new PhoneAccessChecker().checkCaptainAccess();
					}
					return;
				}
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < vboxidlist.size(); i++) {
					VboxIDMappedInfos vboxInfo = vboxidlist.get(i);
					mappedIdMap.put(vboxInfo.vboxid, vboxInfo.mappedid);
					// The joined form has a trailing separator; ids m1 and m2 give
					// deviceId=m1&deviceId=m2&, which openLeaveMessage places directly before
					// phoneNumber=.
					buffer.append("deviceId=");
					buffer.append(vboxInfo.mappedid);
					buffer.append("&");
					// Each pair is also saved on its own so queryMappedVboxToken can look up the
					// current device's mapped id later.
					ApplicationPrefsManager.getInstance().saveVboxIdAndMappedId(vboxInfo.vboxid, vboxInfo.mappedid);
				}
				ApplicationPrefsManager.getInstance().saveVboxIdMappedId(buffer.toString());
				
				// During a leave-message click, the chain continues with the third-party token for
				// the current device's mapped id.
				if (bindingInProgress) {
					normalVboxId = ApplicationPrefsManager.getInstance().getNowNormalVboxId();
					vboxMappedId = ApplicationPrefsManager.getInstance().getVboxMappedId(normalVboxId);
					bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();
					reqManager.qryThirdToken("4", bindPhone, vboxMappedId, thirdTokenListener);
				}
			} else {
				messageHandler.removeCallbacks(retryMappedIdTask);
				messageHandler.postDelayed(retryMappedIdTask, 10000);
			}
		}

		@Override
		public void onFail(ResponseEntity<QueryMappedIdResponse> response) {
			// Failures end any pending leave-message chain and retry in 10 seconds.
			bindingInProgress = false;
			messageHandler.removeCallbacks(retryMappedIdTask);
			messageHandler.postDelayed(retryMappedIdTask, 10000);
		}

		@Override
		public void onError(VolleyError error) {
			bindingInProgress = false;
			messageHandler.removeCallbacks(retryMappedIdTask);
			messageHandler.postDelayed(retryMappedIdTask, 10000);
		}

	};
	
	//新城盒子或者安心语盒子绑定第三方用mappid
	ReqListener<QueryMappedIdResponse> xwMappIdListener = new ReqListener<QueryMappedIdResponse>() {

		@Override
		public void onResult(ResponseEntity<QueryMappedIdResponse> response) {
			if (response != null && response.Result != null) {
				
				// The mapped id from this query is saved as the one used for third-party binding.
				String mappedId = response.Result.getMappedId();
				ApplicationPrefsManager.getInstance().saveXwMappId(mappedId);
			}
		}

		@Override
		public void onFail(ResponseEntity<QueryMappedIdResponse> response) {
			
		}

		@Override
		public void onError(VolleyError error) {
			
		}
	};
	
	ReqListener<AllowancesearchResponse> allowanceListener = new ReqListener<AllowancesearchResponse>() {

		@Override
		public void onResult(ResponseEntity<AllowancesearchResponse> response) {
			// The allowance result decides between the open-service screen (isopen 0) and the
			// address book. The cached outcome lets later call clicks skip this query while it is
			// true.
			if (response.isSuccess()) {
				if (StringUtil.equalsIgnoreCase("0", response.Result.isopen)) {
					ApplicationPrefsManager.getInstance().saveCallState(false);
					startActivity(new Intent(getActivity(), OpenCallServiceActivity.class));
				} else {
					ApplicationPrefsManager.getInstance().saveCallState(true);
					startActivity(new Intent(getContext(), AddressBookActivity.class));
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<AllowancesearchResponse> response) {
			if (response != null && response.Base != null) {
				if (response.Base.Returndesc != null) {
					ToastUtil.toast(response.Base.Returndesc);
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.toast("网络原因失败");
		}
	};

	// Cycles the sleep icon frames every 250 ms
	Runnable frameRunnable = new Runnable() {

		@Override
		public void run() {
			// Starting from 0, the frames shown are indices 1, 2 and 3; then the reset to 0 and
			// the increment give 1 again. This repeats every 250 ms until hideSleepPanel or
			// onDestroy removes the callback.
			if (frameIndex == 3) {
				frameIndex = 0;
			}
			frameIndex++;
			sleepZImage.setImageResource(sleepIconIds[frameIndex]);
			messageHandler.postDelayed(frameRunnable, 250);
		}
	};

	// Counts down once per second and shows the remaining time as [mm:]ss:ss
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// countdownMinutes is used as minutes and is further split by /60 and %60, so countdownMinutes=75
			// with countdownSeconds=5 gives "01:15:05". Below 60 minutes only two fields are built,
			// e.g. countdownMinutes=5, countdownSeconds=30 gives "05:30".
			String mText = "";
			if (countdownMinutes / 60 > 0) {
				if (countdownMinutes / 60 < 10) {
					if (countdownMinutes % 60 < 10) {
						mText = "0" + countdownMinutes / 60 + ":0" + countdownMinutes % 60 + ":";
					} else {
						mText = "0" + countdownMinutes / 60 + ":" + countdownMinutes % 60 + ":";
					}
				} else {
					if (countdownMinutes % 60 < 10) {
						mText = countdownMinutes / 60 + ":0" + countdownMinutes % 60 + ":";
					} else {
						mText = countdownMinutes / 60 + ":" + countdownMinutes % 60 + ":";
					}
				}
			} else {
				if (countdownMinutes < 10) {
					mText = "0" + countdownMinutes + ":";
				} else {
					mText = countdownMinutes + ":";
				}
			}
			if (countdownSeconds < 10) {
				mText = mText + "0" + countdownSeconds;
			} else {
				mText = mText + countdownSeconds;
			}
			// checkVersionAndRefresh decides, by device type and firmware, whether the formatted
			// time replaces the timer labels.
			checkVersionAndRefresh(mText);
			
			// Seconds count down from countdownSeconds to 0, then wrap to 59, and only on that wrap is
			// countdownMinutes (the minutes) decremented. Example: countdownMinutes=1, countdownSeconds=0 shows
			// "01:00", then becomes countdownMinutes=0, countdownSeconds=59.
			countdownSeconds = countdownSeconds - 1 >= 0 ? countdownSeconds - 1 : 59;
			countdownMinutes = countdownSeconds == 59 ? countdownMinutes - 1 : countdownMinutes;
			// The chain stops once minutes go below zero. For example 0 minutes 1 second shows
			// 00:01, then 00:00, after which seconds wrap to 59, minutes become -1 and the title
			// is restored.
			if (countdownMinutes < 0) {
				setAllTexts(currentTitle);
				messageHandler.removeCallbacks(countdownRunnable);
			} else {
				messageHandler.postDelayed(this, 1000);
			}

		}
	};

	/**
	 * Last step of the leave-message chain. Every outcome hides the progress bar and clears
	 * bindingInProgress. A non-empty token opens the page, an empty token shows a toast, and
	 * failure code 000028 opens the page with an empty token.
	 */
	private ReqListener<QryThridTokenResponse> thirdTokenListener = new ReqListener<QryThridTokenResponse>() {
		@Override
		public void onResult(ResponseEntity<QryThridTokenResponse> response) {
			dismissProgressBar();
			bindingInProgress = false;
			if (response.isSuccess()) {
				String token = response.Result.token;
				if (TextUtils.isEmpty(token)) {
					ToastUtil.toast("token请求失败");
				} else {
					openLeaveMessage(token);
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<QryThridTokenResponse> response) {
			dismissProgressBar();
			bindingInProgress = false;
			if (response.hasReturnDes()) {
			    if (!response.Base.Returncode.equals("000028"))
				ToastUtil.toast(response.Base.Returndesc);
			    else
				openLeaveMessage("");		
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissProgressBar();
			bindingInProgress = false;
			ToastUtil.toast("网络原因失败");
		}
	};

	private boolean stateChanged = false;
	private int stateCount = 0;

	private BlueConnectController.RecordStateListener headsetStateListener = new BlueConnectController.RecordStateListener() {
	    
	    @Override
	    public void onInitSuccess() {
	    }
	    
	    @Override
	    public void onHeadsetConnected() {
	    }
	    
	    @Override
	    public void onHeadsetDisconnected() {
	        showBlueHeadsetLayout();	        
	    }

	    @Override
	    public void onInitFailed() {
	    }
	};
	private boolean actionPending = false;
	private int actionMode = 2;
	private long lastActionTime = 0;

	/**
	 * Chooses the membership display. Unless forceQuery is set, a vipflag or base flag other than
	 * 0 shows full membership for vipflag 1, base membership when the third argument is 1 and the
	 * fourth is 2, or none. Otherwise, including when both flags are 0, a type 3 query goes to
	 * vipInfoListener again. For example, vipflag 0 with base flag 1 and type 2 shows base
	 * membership, while vipflag 0 with base flag 0 re-queries.
	 */
	private void handleVipInfo(boolean forceQuery, ViprespInfo info, String s, String s1) {
		if (!forceQuery && (!StringUtil.equalsIgnoreCase(info.vipflag, "0") || !StringUtil.equalsIgnoreCase("0", s))) {
			if (StringUtil.equalsIgnoreCase(info.vipflag, "1")) {
				updateVipState(true, false);
			} else if (StringUtil.equalsIgnoreCase(s, "1") && StringUtil.equalsIgnoreCase(s1, "2")) {
				updateVipState(false, true);
			} else {
				updateVipState(false, false);
			}
		} else {
			reqManager.qryVipinfo("3", new ArrayList<>(), vipInfoListener);
		}
	}

	// Older firmware needs the texts refreshed by the app
	private void checkVersionAndRefresh(String text) {
		// An empty version number counts as 0, and 0 leaves the labels untouched. Afanty and
		// batman devices update them below 312130, doctor devices never, dingdong and XDF below
		// 322424, and every other type always.
		String vboxVersion;
		if(TextUtils.isEmpty(Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion())))
			vboxVersion = "0";
		else
			vboxVersion = Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion());
		
		if("0".equals(vboxVersion))
			return;
		
		if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty()||
		    QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()||
		    QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
    		if(!QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()){
    		    if(Integer.parseInt(vboxVersion)<312130)
    		    	setAllTexts(text);
    		}
    		
		} else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()||
			  QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) {
		    if(Integer.parseInt(vboxVersion)<322424)
		    	setAllTexts(text);
		    
		} else {
			setAllTexts(text);
		}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before initCloudAndLocation, because the listeners registered there
		// update the views that initViews looks up.
		rootView = inflater.inflate(R.layout.soundbox_layout, container, false);
	    initViews();
	    initCloudAndLocation();
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the fragment again refreshes the sleep countdown, except on captain devices.
		super.onHiddenChanged(hidden);
		if (!hidden && !QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
			CloudCmdManager.getInstance().requestVboxSleepTime();
		}
	}
    private int viewIndex = 0;

    /**
     * Request code for the system location settings screen; onActivityResult rechecks location
     * when that screen returns.
     */
    private int locationRequestCode = 2;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes every click on the home screen. Menu cases are grouped so that each device type's
        // copy of a row leads to the same action.
        switch (id) {
            case R.id.base_title_add:
                openFindVbox();
                break;
            case R.id.vbox_vbox_sleep:
            case R.id.sleep_vbox_text:
                // Sleep cannot be toggled while a call is active.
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
                // Without a connected headset, the empty-state screen opens instead of the headset
                // screen.
                if (BlueConnectController.getInstance().getConnBluetoothDevice() == null) {
                    startActivity(new Intent(getActivity(), BlueToothHeadsetEmptyActivity.class));
                } else {
                    // 有连接的蓝牙耳机
                    startActivity(new Intent(getActivity(), BlueToothHeadsetActivity.class));
                }
                break;
            case R.id.vbox_bj:
                // Clicking the instruction bubble opens the help page with the instruction uuid
                // and hides the bubble.
                openVoiceHelp(true);
                animatedPanelLayout.setVisibility(View.GONE);
                break;
            case R.id.command_cancel:
                animatedPanelLayout.setVisibility(View.GONE);
                // Dismissing the bubble marks the instruction read on the server with flag 1; the
                // result is ignored.
                reqManager.setVoiceInstructionread(commandId, "1", nullResultListener);
                break;
            case R.id.xw_action_layout:
                // Both membership panels require a phone network and a connected device before
                // anything else happens.
                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
                    return;
                } else if (!CloudCmdManager.getInstance().isDesConnected()) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
                    return;
                }
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getQQInfo())) {
                    if (lowVersionFlag) {
                        ToastUtil.toast(getStringOrEmpty(R.string.xw_low_version_tip));
                        return;
                    }
                    // Full or base membership opens the activation detail screen; otherwise the
                    // activation screen opens.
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
                // This panel needs a stored profile with a token; otherwise it goes to the bind
                // screen.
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
                // Calls only work for afanty, xincheng and captain devices. A cached allowed state
                // opens the address book directly; otherwise the allowance query decides.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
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
                // The request code is not checked on return; onActivityResult reacts to the result
                // code 150520 carrying the chosen device.
                startActivityForResult(intent, 1);
                break;
            case R.id.voiceprint_afanty:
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
                // requestVboxInfo answers asynchronously, so a click with no stored version still
                // parses 0 and shows the low-version toast; a later click can use the fetched
                // version.
                if (TextUtils.isEmpty(version)) {//如果没有版本号，就去查一次
                    CloudCmdManager.getInstance().requestVboxInfo();
                }
                int versionNum = Integer.parseInt(TextUtils.isEmpty(Util.getNumFromString(version)) ? "0" : Util.getNumFromString(ApplicationPrefsManager.getInstance().getVboxVersion()));//区分2.0和2.0以前的
                // Versions below 312166 cannot use leave messages; for example 312165 shows the
                // toast while 312166 starts the chain.
                if (versionNum < 312166) {
                    ToastUtil.toast(getStringOrEmpty(R.string.vbox_version_low));
                } else {
                    // bindingInProgress must be set before the query so mappedIdListener continues
                    // to the token request.
                    bindingInProgress = true;
                    bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();
                    showProgressBar(0);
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
            // Doctor and captain devices open the platform screen directly; all others go through
            // the version checks in openPlatformHome.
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
                // Captain devices open their own alarm screen after the network and device checks;
                // every other type opens the common alarm control.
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
                // Video calls need a bind phone; without one, the not-open screen is shown.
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
                // Headset calls need an active headset link.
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
                // Nothing happens unless a headset is selected; a selected but unlinked headset
                // shows a toast.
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
        // Checks run in order: phone network, device link, device asleep, learning mode, active
        // call, then wake-up interruption. Each failed check shows its own toast and stops there,
        // so voice data collection opens only when all pass.
        if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
        } else {
            if (CloudCmdManager.getInstance().isDesConnected()) {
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
        // The page address joins the saved mapped-id pairs, which end with an ampersand, the bind
        // phone and the token. For example, pairs deviceId=m1& with phone p and token t give a
        // query of deviceId=m1&phoneNumber=p&token=t.
        bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();//绑定号
        mappedVboxId = ApplicationPrefsManager.getInstance().getVboxIdMappedId();//硬件映射码
        String url = "https://voicemail.example:8852/#/?" + mappedVboxId + "phoneNumber=" + bindPhone + "&token=" + token;
        Intent leaveMessageIntent = new Intent(getActivity(), LeaveMessageH5Activity.class);
        leaveMessageIntent.putExtra("html_url", url);
        startActivity(leaveMessageIntent);
    }

    /**
     * 查询映射码，再获取第三方token
     */
    private void queryMappedVboxToken() {
        // When the current device has no mapped id yet, all stored ids are queried with type 4,
        // and mappedIdListener continues to the token while bindingInProgress is set. Otherwise
        // the token is requested at once.
        mappedVboxId = ApplicationPrefsManager.getInstance().getVboxIdMappedId();
        normalVboxId = ApplicationPrefsManager.getInstance().getNowNormalVboxId();//当前vbox的normalID
        vboxMappedId = ApplicationPrefsManager.getInstance().getVboxMappedId(normalVboxId);//当前vbox的映射码，没有就为空
        bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();//绑定号


        if (TextUtils.isEmpty(vboxMappedId)){
            String vboxIds = ApplicationPrefsManager.getInstance().getVboxIds();
            reqManager.queryMappedId("4", "1", vboxIds, mappedIdListener);
        } else {
            reqManager.qryThirdToken("4", bindPhone, vboxMappedId, thirdTokenListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, so 150520 is handled whatever request started the activity.
        // It resets the bind-page guard before selecting the returned device.
        switch (resultCode) {
            // 切换vbox后返回
            case 150520:
                enteredBindJdPage = false;
                VboxDetaiList vboxDetail = (VboxDetaiList) data.getSerializableExtra("get_change_vbox");
                if (vboxDetail != null) {
                    onVboxSelected(vboxDetail);
                }
                break;
            default:
                break;
        }

        // Returning from the location settings rechecks the providers: enabled leads to the
        // permission request, while disabled shows the same dialog again.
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
        // IptvBindService.init runs once the host activity exists.
        IptvBindService.init();
    }

    @Override
    public void onDestroy() {// 界面销毁
        super.onDestroy();

        // Tears down what initCloudAndLocation and onVboxSelected set up. Listeners are removed
        // and every pending handler message and runnable is cleared, so no countdown, frame or
        // retry touches destroyed views. The blurred bitmap is recycled, location updates stop and
        // the headset choice is saved.
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        QueryVboxDeviceInfoMgr.getInstance().removeListener(vboxsTypeListener);
        BlueConnectController.getInstance().removeBlueListener(recordStateListener);
        messageHandler.removeCallbacksAndMessages(null);
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }

        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();

        LogUtil.e("encry",
                "=========================VboxFragment1========================" + BlueConnectController.getInstance().mIsSelectBlueHeadset);
        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(BlueConnectController.getInstance().mIsSelectBlueHeadset);

        System.gc();
    }

    @Override
    public void cleanup() {
        // cleanup reruns the startup device-list query, so selection goes through userVboxListener
        // again.
        reqManager.getUserVboxList(userVboxListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new round of mapped-id retries is allowed each time the fragment resumes.
        retryCount = 0;
        // mIsShowUpdate is switched back on here after screens opened from this fragment cleared
        // it.
        CloudCmdManager.getInstance().mIsShowUpdate = true;
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            CloudCmdManager.getInstance().requestVboxWakeWord();
        }
        // For xiaowei devices the stored flags decide the panel first. Member flag 1 shows full
        // membership and base flag 1 shows base membership. With the third flag or no flag, a
        // stored profile leads to a fresh member query; without one, the third flag shows the bind
        // state and no flag queries base membership.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
            if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())) {
                updateVipState(true, false);
                String qqInfo = ApplicationPrefsManager.getInstance().getQQInfo();
                if (StringUtil.isNotBlank(qqInfo)) {
                    UserProfile userProfile = JsonUtil.fromJson(qqInfo, UserProfile.class);
                    if (userProfile != null) {
                        nickNameText.setText(userProfile.nickname);
                    }
                }
            } else if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getBaseVipFlag())) {
                //开通base
                updateVipState(false, true);
                String qqInfo = ApplicationPrefsManager.getInstance().getQQInfo();
                if (StringUtil.isNotBlank(qqInfo)) {
                    UserProfile userProfile = JsonUtil.fromJson(qqInfo, UserProfile.class);
                    if (userProfile != null) {
                        nickNameText.setText(userProfile.nickname);
                    }
                }
            } else if (StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getMiguBaseVipFlag())) {
                //开通migu
                String qqInfo = ApplicationPrefsManager.getInstance().getQQInfo();
                if (StringUtil.isNotBlank(qqInfo)) {
                    UserProfile userProfile = JsonUtil.fromJson(qqInfo, UserProfile.class);
                    Vipreqinfo preqinfo = new Vipreqinfo("2", userProfile.openid, userProfile.token);
                    List<Vipreqinfo> list = new ArrayList<Vipreqinfo>();
                    list.add(preqinfo);
                    reqManager.qryVipinfo("1", list, vipInfoListener);
                } else {
                    nickNameText.setText("");
                    updateMiguState(true);
                }
            } else {
                String qqInfo = ApplicationPrefsManager.getInstance().getQQInfo();
                if (StringUtil.isNotBlank(qqInfo)) {
                    UserProfile userProfile = JsonUtil.fromJson(qqInfo, UserProfile.class);
                    Vipreqinfo preqinfo = new Vipreqinfo("2", userProfile.openid, userProfile.token);
                    List<Vipreqinfo> list = new ArrayList<Vipreqinfo>();
                    list.add(preqinfo);
                    reqManager.qryVipinfo("1", list, vipInfoListener);//查询vip状态
                } else {
                    nickNameText.setText("");
                    reqManager.qryVipinfo("3", new ArrayList<Vipreqinfo>(), miguVipInfoListener);
                }
            }
        } else {
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    private void showOfflineState() {
        // 设备未连接
        showNetUnconnected();
        vboxOfflineLayout.setVisibility(View.VISIBLE);
        sleepButtonLayout.setVisibility(View.GONE);
        powerIcon.setVisibility(View.GONE);
        powerPercentView.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        // The phone-network row appears only when the cloud socket itself is not connected, so a
        // device that is merely offline shows just the device row.
        if (CloudCmdManager.getInstance().getCloudSocketConnectState() != CloudConnector.ConnectState.Connected) {
            phoneNetLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNetLayout.setVisibility(View.GONE);
        }
    }

    private void updateModelLayout() {
        unconnectLayout.setVisibility(View.GONE);
        vboxOfflineLayout.setVisibility(View.GONE);
        phoneNetLayout.setVisibility(View.GONE);
        // Youth, CL01 and A3 devices show the power indicator instead of the sleep button; OL01,
        // HL01, HL02 and vboxIsSONY devices show neither; every other type shows the sleep button.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(vboxType)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(vboxType)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(vboxType)) {
            sleepButtonLayout.setVisibility(View.GONE);
            powerIcon.setVisibility(View.VISIBLE);
            powerPercentView.setVisibility(View.VISIBLE);
            powerLayout.setVisibility(View.VISIBLE);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(vboxType)) {
            sleepButtonLayout.setVisibility(View.GONE);
            powerIcon.setVisibility(View.GONE);
            powerPercentView.setVisibility(View.GONE);
            powerLayout.setVisibility(View.GONE);
        } else {
            // 其它设备
            sleepButtonLayout.setVisibility(View.VISIBLE);
            powerIcon.setVisibility(View.GONE);
            powerPercentView.setVisibility(View.GONE);
            powerLayout.setVisibility(View.GONE);
        }
    }

    private void updateConnectionLayout(boolean isConnected) {
        // With a headset selected, the unconnected and phone-network rows follow the socket result
        // directly.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (isConnected) {
                unconnectLayout.setVisibility(View.GONE);
                phoneNetLayout.setVisibility(View.GONE);
            } else {
                unconnectLayout.setVisibility(View.VISIBLE);
                phoneNetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // When the phone is connected, vboxOfflineLayout shows only while the device itself is not
            // linked.
            if (isConnected) {
                unconnectLayout.setVisibility(View.GONE);
                // 手机网络
                phoneNetLayout.setVisibility(View.GONE);
                // 连接网络
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    //设备已连接
                    vboxOfflineLayout.setVisibility(View.GONE);
                } else {
                    //设备未连接
                    showNetUnconnected();
                    vboxOfflineLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // When the socket is down, the unconnected and phone rows are shown, the device
                // row follows the device link, and any running countdown is cleared.
                showNetUnconnected();
                // 手机网络
                phoneNetLayout.setVisibility(View.VISIBLE);
                // 连接网络
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    //已连接
                    vboxOfflineLayout.setVisibility(View.GONE);
                } else {
                    vboxOfflineLayout.setVisibility(View.VISIBLE);
                }
                //隐藏倒计时提示语
                resetHintTitle();
            }
        }
    }

    private void showNetUnconnected() {
        unconnectLayout.setVisibility(View.VISIBLE);
        // Captain devices get their own tip, and the change-network entry becomes INVISIBLE, which
        // keeps its space in the layout.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            unlinkTipText.setText(getStringOrEmpty(R.string.captain_net_un_connect));
            changeNetworkLayout.setVisibility(View.INVISIBLE);
        } else {
            unlinkTipText.setText(getStringOrEmpty(R.string.click_help_linknet));
            changeNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetHintTitle() {
        // Stopping the countdown before writing the title keeps the next tick from overwriting it.
        messageHandler.removeCallbacks(countdownRunnable);
        setAllTexts(currentTitle);
    }

    private void onVboxStateChanged(VboxState vboxState) {
        // Power is only recomputed while the percent view is visible, which updateModelLayout
        // allows only for battery types.
        if (powerPercentView.getVisibility() == View.VISIBLE) {
            updatePowerState(vboxState);
        }

        // 状态 6 为休眠
        if (vboxState.getStatemode() == 6) {
            currentSleepState = 6;
        } else {
            currentSleepState = -1;
        }
        // While canRefresh is false after a manual toggle, lastSleepState is left alone too. The
        // first state after the lock is then compared with the value that showSleepPanel or
        // hideSleepPanel recorded.
        if (canRefresh) {
            // 苏醒状态有改变的时候才刷新面板
            if (lastSleepState != currentSleepState) {
                if (vboxState.getStatemode() == 6) {
                    showSleepPanel();
                } else {
                    hideSleepPanel();
                }
            }
            lastSleepState = currentSleepState;

        }
    }

    private String getStringOrEmpty(int resId) {
        String s = "";
        // getString needs the fragment attached to an activity, and callbacks can arrive after it
        // is detached; an empty string is returned then.
        if (isAdded()) {
            s = getString(resId);
        }
        return s;
    }

    /**
     * Both the device link and the phone's own network must be up. If either one is down the
     * layouts leave sleepButtonLayout as it was.
     */
    private boolean isNetworkReady() {
        return CloudCmdManager.getInstance().isDesConnected() &&
                NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect();
    }

    private void showXdfLayout() {
        // The XDF menu reuses the dingdong panel and additionally shows the bubble title row.
        dingdongFunctionLayout.setVisibility(View.VISIBLE);
        paopaoTitleLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        // sleepButtonLayout is only ever made visible here, never hidden. When the network is not
        // ready it keeps whatever visibility it had before.
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showDingDongLayout() {
        // Plain dingdong menu: the same panel as XDF but with the bubble title row hidden.
        dingdongFunctionLayout.setVisibility(View.VISIBLE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showAfantyLayout() {
        dingdongFunctionLayout.setVisibility(View.VISIBLE);
        // The afanty menu is the dingdong panel with the afanty feature row shown on top.
        afantyUniqueFeaturesLayout.setVisibility(View.VISIBLE);
        paopaoTitleLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        ApplicationPrefsManager.getInstance().getBindPhone();
        // Mapped ids are fetched only while mappedIdMap is empty and stored ids exist, so showing
        // the layout again after a successful query sends nothing.
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    /**
     * Unlike the other layouts this one leaves powerLayout, sleepButtonLayout and the title
     * unchanged.
     */
    private void showCaptainLayout() {
        captainFunctionLayout.setVisibility(View.VISIBLE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
    }

    private void showDoctorLayout() {
        // Doctor menu: the dingdong panel with the timed title; like the afanty layout, it fetches
        // mapped ids once.
        dingdongFunctionLayout.setVisibility(View.VISIBLE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    private void showXyyhLayout() {
        // Shows the xyyh panel with the timed title and fetches mapped ids once, as the afanty
        // layout does.
        xyyhFunctionLayout.setVisibility(View.VISIBLE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    private void showXinchengLayout() {
        // Shows the xincheng panel; showFrameForType also calls this for xyyh devices.
        xinchengFunctionLayout.setVisibility(View.VISIBLE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showYouthLayout() {
        youthFunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        // TF youth devices hide the smart-home and service rows; other devices on this panel show
        // them.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth()) {
            youthSmartLayout.setVisibility(View.GONE);
            youthServiceLayout.setVisibility(View.GONE);
        } else {
            youthSmartLayout.setVisibility(View.VISIBLE);
            youthServiceLayout.setVisibility(View.VISIBLE);
        }
        // In the auto shutoff layouts the headset row, not the connect row, depends on the network
        // being ready; sleepButtonLayout is always hidden here.
        if (isNetworkReady()) {
            powerLayout.setVisibility(View.VISIBLE);
        }
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showA3Layout() {
        // A3 menu: battery style like youth, so the sleep button is hidden and power appears only
        // when the link is ready.
        a3FunctionLayout.setVisibility(View.VISIBLE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            powerLayout.setVisibility(View.VISIBLE);
        }
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showAutoStopLayout() {
        // Shows the jblFunctionLayout panel with neither power nor sleep controls and the
        // auto_stop_sony title.
        jblFunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_stop_sony);
        setAllTexts(currentTitle);
    }

    private void showHl01Layout() {
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        // Reuses the sonyFunctionLayout panel with neither power nor sleep controls.
        sonyFunctionLayout.setVisibility(View.VISIBLE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showHl02Layout() {
        // HL02 has its own panel and, unlike the other layouts without controls, the timed title.
        hl02FunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showAutoShutoffSimpleLayout() {
        // Shows the youth panel without touching its smart and service rows, and with neither
        // power nor sleep controls.
        youthFunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showEdifierLayout() {
        // Keeps the sleep button when the link is ready and uses the timed title.
        edifierFunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showEdifierS2000Layout() {
        // Same controls as showEdifierLayout, but on the S2000 panel.
        edifierS2000FunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        jblFunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            sleepButtonLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void onVboxSelected(VboxDetaiList detail) {

        // Makes detail the current device and points the cloud connection at it.
        setPaopaoLayoutHeight(detail.mode);

        // The version cached for this SN is read before the stored current version is cleared, so
        // openPlatformHome can still use it.
        currentVersion = QueryVboxDeviceInfoMgr.getInstance().mVboxSnVersion.get(detail.vbox);

        LogUtil.d("gys", "initSelect   mCurrentVersion = " + currentVersion);
        ApplicationPrefsManager.getInstance().saveVboxVersion("");
        // Removing before adding keeps exactly one registration of linkStateObserver across
        // repeated selections.
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        // A new device starts a fresh voltage average.
        powerVoltageSum = 0;
        powerReadingCount = 0;
        // 0 matches neither awake (-1) nor asleep (6), so the first state from the new device
        // always redraws the sleep panel.
        lastSleepState = 0;
        CloudCmdManager.getInstance().setVboxRingVersion("");
        CloudCmdManager.getInstance().setVboxVersion("");
        CloudCmdManager.getInstance().setVboxTTSVersion("");
        CloudCmdManager.getInstance().setVboxRomVersion("");
        // The stored SN is what userVboxListener matches against on the next list response, so
        // this selection survives a refresh.
        ApplicationPrefsManager.getInstance().saveIdentification(detail.vbox, false);
        ApplicationPrefsManager.getInstance().saveNowVboxId(detail.vboxid);
        QueryVboxDeviceInfoMgr.getInstance().setDetaiList(detail);
        CloudCmdManager.getInstance().setSocketConnectListener(socketConnectListener);
        CloudCmdManager.getInstance().connectCloud(detail.vbox, detail.vboxid, ApplicationPrefsManager.getInstance().getUserId(), false);
        CloudCmdManager.getInstance().requestVboxInfo();
        deviceNameText.setText(detail.nickname);
        // Each selection asks for the newest instruction to show in the bubble.
        reqManager.qryNewInstruction(instructionListener);
        // Afanty and captain devices fetch the user's own mapped id with a type 1 query when none
        // is stored.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) && StringUtil.isBlank(ApplicationPrefsManager.getInstance().getMapAppid())) {
            reqManager.queryMappedId("1", "1", "", mappedIdListener);
        }

    }
    private RelativeLayout powerLayout;
    private ImageView sleepBlurImage;
    private TextView vipStateText, miguStateText;
    private ImageView qqVipIcon;
    private String undefined = "";

    Runnable enableRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };

    // Retries the mapped id query, at most five times.
    Runnable mappedIdRetryRunnable = new Runnable() {
        @Override
        public void run() {
            mappedIdRetryCount++;
            if (mappedIdRetryCount <= 5) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

    /**
     * Registered in initCloudAndLocation and removed in onDestroy. Only a headset disconnect has
     * an effect: it shows the reconnect layout while a headset is selected.
     */
    private BlueConnectController.RecordStateListener recordStateListener = new BlueConnectController.RecordStateListener() {
        @Override
        public void onInitSuccess() {}

        @Override
        public void onHeadsetConnected() {}

        @Override
        public void onHeadsetDisconnected() {
            showBlueHeadsetLayout();
        }

        @Override
        public void onInitFailed() {}
    };

    long lastTimeMillis = 0L;

    private void showFrameForType(String type) {
        // Every frame is hidden first so exactly one shows afterwards. The five named frames match
        // ignoring case and save the upper-case name; a vboxIsJdJoy device shows its own frame
        // without saving; any other value shows the normal frame, saves NORMAL and reveals the
        // header image.
        normalFrameImage.setVisibility(View.GONE);
        jdJoyFrameImage.setVisibility(View.GONE);
        xyyhFrameImage.setVisibility(View.GONE);
        juxingFrameImage.setVisibility(View.GONE);
        malaoshiFrameImage.setVisibility(View.GONE);
        zhaotianyuFrameImage.setVisibility(View.GONE);
        zhouzhengnanFrameImage.setVisibility(View.GONE);
        mengyeFrameImage.setVisibility(View.GONE);
        headerImage.setVisibility(View.INVISIBLE);
        sleepImage.setVisibility(View.GONE);
        mrzzSleepImage.setVisibility(View.GONE);

        if (StringUtil.equalsIgnoreCase(type, "JUXING")) {
            juxingFrameImage.setVisibility(View.VISIBLE);
            mrzzSleepImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("JUXING");
        } else if (StringUtil.equalsIgnoreCase(type, "MALAOSHI")) {
            malaoshiFrameImage.setVisibility(View.VISIBLE);
            mrzzSleepImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("MALAOSHI");
        } else if (StringUtil.equalsIgnoreCase(type, "ZHAOTIANYU")) {
            zhaotianyuFrameImage.setVisibility(View.VISIBLE);
            mrzzSleepImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("ZHAOTIANYU");
        } else if (StringUtil.equalsIgnoreCase(type, "ZHOUZHENGNAN")) {
            zhouzhengnanFrameImage.setVisibility(View.VISIBLE);
            mrzzSleepImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("ZHOUZHENGNAN");
        } else if (StringUtil.equalsIgnoreCase(type, "MENGYE")) {
            mengyeFrameImage.setVisibility(View.VISIBLE);
            mrzzSleepImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("MENGYE");
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsJdJoy()) {
            jdJoyFrameImage.setVisibility(View.VISIBLE);
            sleepImage.setVisibility(View.VISIBLE);
        } else {
            normalFrameImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("NORMAL");
            headerImage.setVisibility(View.VISIBLE);
            sleepImage.setVisibility(View.VISIBLE);
        }

        // The xyyh check runs after the frame choice and overrides it, also switching to the
        // xincheng panel and the short bubble height.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXyyh()) {
            xyyhFrameImage.setVisibility(View.VISIBLE);
            sleepImage.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.INVISIBLE);
            showXinchengLayout();
            setPaopaoLayoutHeight(shortPaopaoHeight);
        }
    }

    private void initCloudAndLocation() {
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        // Captain devices skip the sleep-time and wake-word queries.
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            CloudCmdManager.getInstance().requestVboxSleepTime();
            CloudCmdManager.getInstance().requestVboxWakeWord();
        }

        QueryVboxDeviceInfoMgr.getInstance().addListener(vboxsTypeListener);
        app.setCleanupListener(this);
        // reqManager is created here, so no request may be sent earlier in this method.
        reqManager = new ReqManager();
        reqManager.getUserVboxList(userVboxListener);
        vboxDetailList = new ArrayList<>();
        // The default color picks the blur cache name until a color setter runs.
        vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
        reqManager.qryBindAccs(accountRegisterListener);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        BlueConnectController.getInstance().addBlueListener(recordStateListener);

        locationListener = new LocationReceiver();
        // The location client is shared from ChatApplication; onDestroy unregisters this listener
        // and stops the client.
        locationClient = ChatApplication.locationClient;
        locationClient.registerLocationListener(locationListener);
        // Options: bd09ll coordinates, full address, a 10000 ms scan span, GPS on, cache not
        // disabled and priority 2.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(10000);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.disableCache(false);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void showXwInitDialog() {
        // Shown only while the activity is not finishing. Confirm opens activation when a stored
        // profile has a token and the bind screen otherwise; cancel does nothing.
        VboxTipDialog dialog = new VboxTipDialog(getActivity());
        dialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                String content = ApplicationPrefsManager.getInstance().getQQInfo();
                UserProfile userProfile = JsonUtil.fromJson(content, UserProfile.class);
                if (userProfile == null || !StringUtil.isNotBlank(userProfile.token)) {
                    Intent intent = new Intent(getActivity(), XwBindActivity.class);
                    VboxFragment.this.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getContext(), XwActivationActivity.class);
                VboxFragment.this.startActivity(intent);
            }

            @Override
            public void clickCancel() {}
        });
        if (!getActivity().isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // The texts are set after show.
            dialog.initData(getStringOrEmpty(R.string.xw_init_tip), getStringOrEmpty(R.string.xw_init_yes), getStringOrEmpty(R.string.xw_init_no));
        }
    }

    private void initViews() {
        unlinkTipText = (TextView) rootView.findViewById(R.id.vbox_unlink_tip_text);
        changeNetworkLayout = (LinearLayout) rootView.findViewById(R.id.linerChangNetwork);
        headerImage = (ImageView) rootView.findViewById(R.id.vbox_main_layout);
        paopaoTitleLayout = (LinearLayout) rootView.findViewById(R.id.paopao_title);
        paopaoTitleLayout.setOnClickListener(this);
        paopaoLayout = (LinearLayout) rootView.findViewById(R.id.vbox_paopao);
        afantyCallLayout = (RelativeLayout) rootView.findViewById(R.id.afanty_call);
        afantyCallLayout.setOnClickListener(this);
        changeVboxText = (TextView) rootView.findViewById(R.id.base_title_change);
        addVboxImage = (ImageView) rootView.findViewById(R.id.base_title_add);
        changeVboxText.setOnClickListener(this);
        addVboxImage.setOnClickListener(this);
        deviceNameText = (TextView) rootView.findViewById(R.id.base_title_no);
        deviceNameText.setOnClickListener(this);
        sleepButtonLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_vbox_sleep);
        sleepLayout = (LinearLayout) rootView.findViewById(R.id.vbox_sleep_layout);
        sleepText = (TextView) rootView.findViewById(R.id.sleep_vbox_text);
        sleepZImage = (ImageView) rootView.findViewById(R.id.sleep_z_img);
        sleepBackgroundImage = (ImageView) rootView.findViewById(R.id.sleep_vbox_bg);

        sleepButtonLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        sleepText.setOnClickListener(this);
        sleepZImage.setOnClickListener(this);
        sleepBackgroundImage.setOnClickListener(this);

        sleepBlurImage = (ImageView) rootView.findViewById(R.id.vbox_sleep_blear);
        sleepBlurMatteImage = (ImageView) rootView.findViewById(R.id.sleep_blear_matte);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.vbox_sleep_blear_drawee);
        rootView.findViewById(R.id.help_captain).setOnClickListener(this);
        avatarView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.miband_pop_icon)).build());

        linkNetText = (TextView) rootView.findViewById(R.id.vbox_vbox_net_again);
        linkNetText.setText(Html.fromHtml("<u>" + getStringOrEmpty(R.string.link_net) + "</u>"));
        linkNetText.setOnClickListener(this);
        vboxOfflineLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_unlink_layout);
        phoneNetLayout = (LinearLayout) rootView.findViewById(R.id.phone_net_layout);
        unconnectLayout = (RelativeLayout) rootView.findViewById(R.id.un_connect);
        powerIcon = (ImageView) rootView.findViewById(R.id.vbox_power_img);
        powerPercentView = (PowerPercentView) rootView.findViewById(R.id.vbox_power_percent);
        // powerPercentView is scaled by 1080 divided by the screen width; a 720 px wide screen
        // gives 1.5.
        float screenWidth = DensityUtils.getScreenSize(getActivity())[0];
        float scaleY = 1080.0f / screenWidth;
        powerPercentView.setScaleSize(scaleY);
        powerLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_vbox_power);
        animatedPanelLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_bj);
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.command_exit_anim);
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.command_enter_anim);
        // The instruction panel plays its enter animation as soon as the views exist.
        animatedPanelLayout.startAnimation(enterAnimation);
        commandCancelImage = (ImageView) rootView.findViewById(R.id.command_cancel);
        commandCancelImage.setOnClickListener(this);
        bjText = (TextView) rootView.findViewById(R.id.vbox_bj_text);
        animatedPanelLayout.setOnClickListener(this);
        normalFrameImage = (ImageView) rootView.findViewById(R.id.frame_normal);
        jdJoyFrameImage = (ImageView) rootView.findViewById(R.id.frame_jd_joy);
        xyyhFrameImage = (ImageView) rootView.findViewById(R.id.frame_xyyh);
        juxingFrameImage = (ImageView) rootView.findViewById(R.id.frame_ming_juxing);
        malaoshiFrameImage = (ImageView) rootView.findViewById(R.id.frame_ming_malaoshi);
        zhaotianyuFrameImage = (ImageView) rootView.findViewById(R.id.frame_ming_zhaotianyu);
        zhouzhengnanFrameImage = (ImageView) rootView.findViewById(R.id.frame_ming_zhouzhengnan);
        mengyeFrameImage = (ImageView) rootView.findViewById(R.id.frame_ming_mengye);
        sleepImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_sleep_image);
        mrzzSleepImage = (ImageView) rootView.findViewById(R.id.vbox_vbox_sleep_image_mrzz);
        // Until refreshVboxLayout runs, the normal frame shows and the header image stays
        // invisible.
        normalFrameImage.setVisibility(View.VISIBLE);
        headerImage.setVisibility(View.INVISIBLE);
        captainPanel = (RelativeLayout) rootView.findViewById(R.id.xw_action_layout);
        captainPanel.setOnClickListener(this);
        // The captain panel starts hidden; only updateVipState and updateMiguState change it.
        captainPanel.setVisibility(View.GONE);
        nickNameText = (TextView) rootView.findViewById(R.id.wx_action_nickname);
        vipStateText = (TextView) rootView.findViewById(R.id.tv_vip_state);
        qqVipIcon = (ImageView) rootView.findViewById(R.id.xw_qq_logo);
        bindLayout = (RelativeLayout) rootView.findViewById(R.id.migu_action_layout);
        miguStateText = (TextView) rootView.findViewById(R.id.tv_migu_state);
        blueheadsetNetAgainText = (TextView) rootView.findViewById(R.id.vbox_vbox_net_again_blueheadset);
        blueheadsetNetAgainText.setText(Html.fromHtml("<u>" + getStringOrEmpty(R.string.go_conn) + "</u>"));
        blueheadsetNetAgainText.setOnClickListener(this);
        blueHeadsetLayout = (RelativeLayout) rootView.findViewById(R.id.un_connect_blueheadset);
        // The headset reconnect layout starts hidden; the type listener or a headset disconnect
        // shows it.
        blueHeadsetLayout.setVisibility(View.GONE);
        // Must run after headerImage and paopaoTitleLayout are found, because the listener reads both.
        setupLayoutListener();
        // initMenuViews looks up children of paopaoLayout, so it must follow the lookup of
        // paopaoLayout above.
        initMenuViews();
    }

    /**
     * Reads the saved vbox type and picks the matching timer layout, color set and bubble height.
     * Only the first matching type applies. XDF, Afanty, Doctor and Xincheng use
     * shortPaopaoHeight; the others use tallPaopaoHeight.
     */
    private void refreshVboxLayout() {
        // Works from the type saved in preferences rather than a value from a type callback.
        vboxType = ApplicationPrefsManager.getInstance().getVboxType();
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(vboxType)) {
            showYouthLayout();
            setYouthQ1Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(vboxType)) {
            hideSleepPanel();
            showYouthLayout();
            setYouthQ3Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(vboxType)) {
            showDingDongLayout();
            setDingDongColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(vboxType)) {
            showAutoShutoffSimpleLayout();
            setOl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(vboxType)) {
            showEdifierLayout();
            setEdifierColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(vboxType)) {
            showEdifierS2000Layout();
            setEdifierS2000Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF(vboxType)) {
            showXdfLayout();
            setDingDongColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(shortPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(vboxType)) {
            showHl01Layout();
            setHl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(vboxType)) {
            showHl02Layout();
            setHl02Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(vboxType)) {
            hideSleepPanel();
            showYouthLayout();
            setCl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(vboxType)) {
            hideSleepPanel();
            showA3Layout();
            setA3Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(vboxType)) {
            hideSleepPanel();
            showAutoStopLayout();
            setSonyColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(vboxType)) {
            hideSleepPanel();
            showDingDongLayout();
            setBatmanColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(vboxType)) {
            hideSleepPanel();
            showAfantyLayout();
            setAfantyColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(shortPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(vboxType)) {
            hideSleepPanel();
            showDoctorLayout();
            setDoctorColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(shortPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(vboxType)) {
            hideSleepPanel();
            showXyyhLayout();
            setXinchengColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(shortPaopaoHeight);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBlueheadset(vboxType)) {
            hideSleepPanel();
            showBlueheadsetFunctionLayout();
            hideBlueLayouts();
            // Unlike the type listener, this branch starts no scan; it only decides between hiding
            // the status rows and showing the reconnect layout.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BluetoothLeController.getInstance().connected) {
                unconnectLayout.setVisibility(View.GONE);
                vboxOfflineLayout.setVisibility(View.GONE);
                blueHeadsetLayout.setVisibility(View.GONE);
            } else {
                blueHeadsetLayout.setVisibility(View.VISIBLE);
            }
            setSpeakerIcon(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(tallPaopaoHeight);
        }

        // The Xyyh check runs after the type chain and independently of it. When it matches, its
        // sleep-panel, stop layout and shortPaopaoHeight override whatever the branch above
        // set.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXyyh()) {
            hideSleepPanel();
            showXinchengLayout();
            setPaopaoLayoutHeight(shortPaopaoHeight);
        }
        // The header image becomes visible only after a color setter has chosen its drawable.
        headerImage.setVisibility(View.VISIBLE);
    }

    private void setupLayoutListener() {
        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so measuring and the
                        // layout refresh happen once. Releases before JELLY_BEAN only have the
                        // older removal name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            headerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            headerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        screenHeight = headerImage.getHeight();
                        screenWidth = headerImage.getWidth();
                        // The background layout is sized to the measured header height.
                        rootView.findViewById(R.id.vbox_bg_layout).getLayoutParams().height = headerImage.getHeight();

                        int screenHeight = PhoneUtil.getScreenHeight();
                        int myHeight = (int) getResources().getDimension(R.dimen.my_hegth);
                        int status_Bar = getStatusBarHeight();
                        // Derives the bubble area's height from what is left of the screen after
                        // the header, the network title row, the fixed my_hegth dimension and the
                        // status bar. For example, a 2340 px screen with a 1100 px header, 120 px
                        // title, 300 px my_hegth and 80 px status bar gives shortPaopaoHeight 740.
                        // The local screenHeight shadows the field here, so the header height has
                        // to be read through VboxFragment.this.
                        shortPaopaoHeight = screenHeight - VboxFragment.this.screenHeight - paopaoTitleLayout.getHeight() - myHeight - status_Bar;
                        // tallPaopaoHeight is the same space with the title row's height added back. In
                        // the example above that is 860. It is computed before the 180 dp floor
                        // below, so tallPaopaoHeight is not raised by that floor.
                        tallPaopaoHeight = shortPaopaoHeight + paopaoTitleLayout.getHeight();
                        int paoheight = DensityUtils.dp2px(getActivity(), 180f);
                        // Sets a lower bound of 180 dp on shortPaopaoHeight so that short screens or
                        // tall headers never leave a zero or negative bubble height. Only
                        // shortPaopaoHeight is clamped; tallPaopaoHeight can still be small or negative
                        // when the header fills the screen.
                        shortPaopaoHeight = shortPaopaoHeight > paoheight ? shortPaopaoHeight : paoheight;
                        // refreshVboxLayout and showLinkingState run only after the header has
                        // been measured. This is because setPaopaoLayoutHeight needs tallPaopaoHeight
                        // and shortPaopaoHeight, which stay 0 until this listener fires.
                        refreshVboxLayout();
                        showLinkingState();
                    }
                });
    }

    private void showLinkingState() {
        // Shows the centered linking text with clicks removed from the panel and the cancel
        // button; instructionListener restores both listeners when its result arrives.
        updateModelLayout();
        animatedPanelLayout.clearAnimation();
        commandCancelImage.setOnClickListener(null);
        commandCancelImage.setVisibility(View.GONE);
        bjText.setGravity(Gravity.CENTER_HORIZONTAL);
        bjText.setText(getStringOrEmpty(R.string.vbox_linking));
        animatedPanelLayout.setOnClickListener(null);
        animatedPanelLayout.setVisibility(View.VISIBLE);
    }

    private void setClickListeners() {
        commandCancelImage.setOnClickListener(this);
        animatedPanelLayout.setOnClickListener(this);
    }

    /**
     * Applies the given pixel height to the bubble layout. Callers pass tallPaopaoHeight or
     * shortPaopaoHeight.
     */
    private void setPaopaoLayoutHeight(int height) {
        int ping = PhoneUtil.getScreenWidth();
        int width = height;
        // XDF devices on screens at least 1440 px wide get 200 px less; for example 740 becomes
        // 540, while a 1080 px wide screen keeps 740.
        if (ping >= 1440 && QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) {
            width -= 200;
        }
        android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) paopaoLayout.getLayoutParams();
        layoutParams.height = width;
        paopaoLayout.setLayoutParams(layoutParams);
    }


    private int getStatusBarHeight() {
        // A stored 0 means nothing is cached yet. The value is then read from the internal
        // status_bar_height dimension through reflection and cached. If reflection fails, 0 is
        // returned and the next call tries again.
        int height = ApplicationPrefsManager.getInstance().getPhoneStateHeight();
        if (height == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                height = getResources().getDimensionPixelSize(x);
                ApplicationPrefsManager.getInstance().savePhoneStateHeight(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return height;
    }


    private void initMenuViews() {
        // Every menu view is looked up inside paopaoLayout, and each clickable row is wired to
        // onClick.
        dingdongFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_dingdong);
        helperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command);
        helperCommandLayout.setOnClickListener(this);
        alarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm);
        alarmLayout.setOnClickListener(this);
        timeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep);
        timeSleepLayout.setOnClickListener(this);

        timeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv);
        settingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting);
        settingLayout.setOnClickListener(this);
        smartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart);
        smartLayout.setOnClickListener(this);
        openPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open);
        openPlatformLayout.setOnClickListener(this);

        afantyUniqueFeaturesLayout = (LinearLayout) paopaoLayout.findViewById(R.id.ll_afanty_unique_features);
        afantyVoiceprintLayout = (LinearLayout) paopaoLayout.findViewById(R.id.voiceprint_afanty);
        afantyVoiceprintLayout.setOnClickListener(this);
        afantyCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_afanty);
        afantyCallPhoneLayout.setOnClickListener(this);
        afantyLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_afanty);
        afantyLeaveMessageLayout.setOnClickListener(this);

        jblFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_jbl);
        jblHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_jbl);
        jblHelperCommandLayout.setOnClickListener(this);
        jblSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_jbl);
        jblSettingLayout.setOnClickListener(this);
        jblAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_jbl);
        jblAlarmLayout.setOnClickListener(this);
        jblSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_jbl);
        jblSmartLayout.setOnClickListener(this);
        jblNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_jbl);
        jblNewHelpLayout.setOnClickListener(this);
        youthFunctionLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_youth);
        youthHelperCommandLayout = (LinearLayout)paopaoLayout.findViewById(R.id.my_helper_command_youth);
        youthHelperCommandLayout.setOnClickListener(this);
        youthSettingLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_setting_youth);
        youthSettingLayout.setOnClickListener(this);
        youthSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_youth);
        youthSmartLayout.setOnClickListener(this);
        youthTimeSleepLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_youth);
        youthTimeSleepLayout.setOnClickListener(this);
        youthAlarmLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_alarm_youth);
        youthAlarmLayout.setOnClickListener(this);
        youthServiceLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_service_youth);
        youthServiceLayout.setOnClickListener(this);
        youthTimeSleepText = (TextView)paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_youth);
        youthOpenPlatformLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_youth_open_platform);
        youthOpenPlatformLayout.setOnClickListener(this);
        // youthOpenPlatformLayout is made visible here and again further down in this method.
        youthOpenPlatformLayout.setVisibility(View.VISIBLE);
        youthNewHelpLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_newhelp_youth);
        youthNewHelpLayout.setOnClickListener(this);

        hl02FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_hl02);
        hl02HelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_hl02);
        hl02HelperCommandLayout.setOnClickListener(this);
        hl02SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_hl02);
        hl02SettingLayout.setOnClickListener(this);
        hl02SmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_hl02);
        hl02SmartLayout.setOnClickListener(this);
        hl02AlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_hl02);
        hl02AlarmLayout.setOnClickListener(this);
        hl02TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_hlo2);
        hl02TimeSleepLayout.setOnClickListener(this);
        hl02TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_hlo2);
        hl02NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_hl02);
        hl02NewHelpLayout.setOnClickListener(this);


        edifierFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_edifier);
        edifierAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_edifier);
        edifierAlarmLayout.setOnClickListener(this);
        edifierTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_edifier);
        edifierTimeSleepLayout.setOnClickListener(this);
        edifierSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_edifier);
        edifierSettingLayout.setOnClickListener(this);
        edifierTimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_edifier);

        edifierS2000FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_edifier_s2000);
        edifierS2000CommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_command_edifier_s2000);
        edifierS2000TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_time_sleep_edifier_s2000);
        edifierS2000SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_edifier_s2000);
        edifierS2000NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_edifier_s2000);
        edifierS2000TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_vbox_time_sleep_edifier_s2000_tv);
        edifierS2000CommandLayout.setOnClickListener(this);
        edifierS2000TimeSleepLayout.setOnClickListener(this);
        edifierS2000SettingLayout.setOnClickListener(this);
        edifierS2000NewHelpLayout.setOnClickListener(this);

        a3FunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_a3);
        a3AlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_a3);
        a3AlarmLayout.setOnClickListener(this);
        a3NewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_a3);
        a3NewHelpLayout.setOnClickListener(this);
        a3HelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_a3);
        a3HelperCommandLayout.setOnClickListener(this);
        a3SettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_a3);
        a3SettingLayout.setOnClickListener(this);
        a3SmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_a3);
        a3SmartLayout.setOnClickListener(this);
        a3TimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_a3);
        a3TimeSleepLayout.setOnClickListener(this);
        a3TimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_a3);
        a3OpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_a3_open_platform);
        a3OpenPlatformLayout.setOnClickListener(this);

        youthOpenPlatformLayout.setVisibility(View.VISIBLE);

        xinchengFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_xincheng);
        xinchengFunctionLayout.setOnClickListener(this);
        xinchengSmartConversionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_conversion);
        xinchengSmartConversionLayout.setOnClickListener(this);
        xinchengCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_xincheng);
        xinchengCallPhoneLayout.setOnClickListener(this);
        xinchengLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_xincheng);
        xinchengLeaveMessageLayout.setOnClickListener(this);
        xinchengHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_xincheng);
        xinchengHelperCommandLayout.setOnClickListener(this);
        xinchengOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_xincheng);
        xinchengOpenPlatformLayout.setOnClickListener(this);
        xinchengSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_xincheng);
        xinchengSmartLayout.setOnClickListener(this);
        xinchengTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_xincheng);
        xinchengTimeSleepLayout.setOnClickListener(this);
        xinchengAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_xincheng);
        xinchengAlarmLayout.setOnClickListener(this);
        xinchengSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_xincheng);
        xinchengSettingLayout.setOnClickListener(this);

        xyyhFunctionLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_function_xyyh);
        xyyhFunctionLayout.setOnClickListener(this);
        xyyhSmartConversionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_conversion_xyyh);
        xyyhSmartConversionLayout.setOnClickListener(this);
        xyyhCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_xyyh);
        xyyhCallPhoneLayout.setOnClickListener(this);
        xyyhLeaveMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.leave_message_xyyh);
        xyyhLeaveMessageLayout.setOnClickListener(this);
        xyyhHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_xyyh);
        xyyhHelperCommandLayout.setOnClickListener(this);
        xyyhOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_xyyh);
        xyyhOpenPlatformLayout.setOnClickListener(this);
        xyyhSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_xyyh);
        xyyhSmartLayout.setOnClickListener(this);
        xyyhTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_xyyh);
        xyyhTimeSleepLayout.setOnClickListener(this);
        xyyhAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_alarm_xyyh);
        xyyhAlarmLayout.setOnClickListener(this);
        xyyhSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_xyyh);
        xyyhSettingLayout.setOnClickListener(this);

        sonyFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_sony);
        sonyAlarmLayout = (LinearLayout)paopaoLayout.findViewById(R.id.vbox_vbox_alarm_sony);
        sonyAlarmLayout.setOnClickListener(this);
        sonyOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_open_sony);
        sonyOpenPlatformLayout.setOnClickListener(this);
        sonyHelperCommandLayout = (LinearLayout)paopaoLayout.findViewById(R.id.my_helper_command_sony);
        sonyHelperCommandLayout.setOnClickListener(this);
        sonySettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_sony);
        sonySettingLayout.setOnClickListener(this);
        sonySmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_smart_sony);
        sonySmartLayout.setOnClickListener(this);
        sonyTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_timetosleep_sony);
        sonyTimeSleepLayout.setOnClickListener(this);
        sonyTimeSleepText = (TextView) paopaoLayout.findViewById(R.id.vbox_timetosleep_tv_sony);
        sonyNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_sony);
        sonyNewHelpLayout.setOnClickListener(this);


        captainFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_captain);
        captainFunctionLayout.setOnClickListener(this);
        captainVideoCallLayout = (LinearLayout) paopaoLayout.findViewById(R.id.video_call_captain);
        captainVideoCallLayout.setOnClickListener(this);
        captainGalleryLayout = (LinearLayout) paopaoLayout.findViewById(R.id.gallery_captain);
        captainGalleryLayout.setOnClickListener(this);
        captainHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.helper_command_captain);
        captainHelperCommandLayout.setOnClickListener(this);
        captainOpenPlatformLayout = (LinearLayout) paopaoLayout.findViewById(R.id.open_platform_captain);
        captainOpenPlatformLayout.setOnClickListener(this);
        captainSmartLayout = (LinearLayout) paopaoLayout.findViewById(R.id.smart_captain);
        captainSmartLayout.setOnClickListener(this);
        captainTimeSleepLayout = (LinearLayout) paopaoLayout.findViewById(R.id.time_sleep_captain);
        captainTimeSleepLayout.setOnClickListener(this);
        captainAlarmLayout = (LinearLayout) paopaoLayout.findViewById(R.id.alarm_captain);
        captainAlarmLayout.setOnClickListener(this);
        captainSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.setting_captain);
        captainSettingLayout.setOnClickListener(this);

        blueheadsetFunctionLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_function_blueheadset);
        blueheadsetHelperCommandLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_helper_command_blueheadset);
        blueheadsetHelperCommandLayout.setOnClickListener(this);
        blueheadsetSettingLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_setting_blueheadset);
        blueheadsetSettingLayout.setOnClickListener(this);
        blueheadsetCallPhoneLayout = (LinearLayout) paopaoLayout.findViewById(R.id.call_phone_blueheadset);
        blueheadsetCallPhoneLayout.setOnClickListener(this);
        blueheadsetNewHelpLayout = (LinearLayout) paopaoLayout.findViewById(R.id.vbox_vbox_newhelp_blueheadset);
        blueheadsetNewHelpLayout.setOnClickListener(this);
        blueheadsetMyMessageLayout = (LinearLayout) paopaoLayout.findViewById(R.id.my_message_blueheadset);
        blueheadsetMyMessageLayout.setOnClickListener(this);
        blueheadsetTtsSpeakerLayout = (LinearLayout) paopaoLayout.findViewById(R.id.tts_speaker_blueheadset);
        blueheadsetTtsSpeakerLayout.setOnClickListener(this);

    }

    private LinearLayout dingdongFunctionLayout;
    private LinearLayout smartLayout;
    private LinearLayout timeSleepLayout;
    private LinearLayout openPlatformLayout;
    private LinearLayout settingLayout;
    private TextView timeSleepText;

    private LinearLayout jblFunctionLayout;
    private LinearLayout jblHelperCommandLayout;
    private LinearLayout jblSettingLayout;
    private LinearLayout jblAlarmLayout;
    private LinearLayout jblSmartLayout;
    private LinearLayout jblNewHelpLayout;
    private TextView sonyTimeSleepText;

    private LinearLayout youthFunctionLayout;
    private LinearLayout youthHelperCommandLayout;
    private LinearLayout youthSettingLayout;
    private LinearLayout youthSmartLayout;
    private LinearLayout youthTimeSleepLayout;
    private LinearLayout youthAlarmLayout;
    private LinearLayout youthServiceLayout;
    private TextView youthTimeSleepText;

    private LinearLayout youthOpenPlatformLayout;
    private LinearLayout youthNewHelpLayout;

    private LinearLayout hl02FunctionLayout;

    private LinearLayout edifierFunctionLayout;
    private LinearLayout xyyhFunctionLayout;
    private LinearLayout xinchengFunctionLayout;
    private LinearLayout xinchengSettingLayout;
    private LinearLayout xinchengSmartLayout;
    private LinearLayout xinchengTimeSleepLayout;
    private LinearLayout xinchengAlarmLayout;
    private LinearLayout xinchengSmartConversionLayout;
    private LinearLayout xinchengCallPhoneLayout;
    private LinearLayout xinchengLeaveMessageLayout;
    private LinearLayout xinchengHelperCommandLayout;
    private LinearLayout xinchengOpenPlatformLayout;
    private LinearLayout xyyhSmartConversionLayout;
    private LinearLayout xyyhCallPhoneLayout;
    private LinearLayout xyyhLeaveMessageLayout;
    private LinearLayout xyyhHelperCommandLayout;
    private LinearLayout xyyhOpenPlatformLayout;
    private LinearLayout xyyhSmartLayout;
    private LinearLayout xyyhTimeSleepLayout;
    private LinearLayout xyyhAlarmLayout;
    private LinearLayout xyyhSettingLayout;
    private LinearLayout sonyFunctionLayout;
    private LinearLayout sonyHelperCommandLayout;
    private LinearLayout sonyAlarmLayout;
    private LinearLayout sonyOpenPlatformLayout;
    private LinearLayout sonySettingLayout;
    private LinearLayout sonySmartLayout;
    private LinearLayout sonyTimeSleepLayout;
    private LinearLayout sonyNewHelpLayout;

    private void updateVipState(boolean isStudy, boolean isBaseVip) {
        // Either membership shows the active icon and clears the stored base-membership flag used
        // on the bind path. Panel visibility then depends only on type: captain devices show
        // captainPanel, and bindLayout is hidden in every case.
        if (isStudy || isBaseVip) {
            qqVipIcon.setImageResource(R.drawable.xw_shou_qq);
            if(isBaseVip){
                vipStateText.setText(getStringOrEmpty(R.string.xw_base_vip));

            }  else {
                vipStateText.setText(getStringOrEmpty(R.string.xw_sy_have_action));

            }
            ApplicationPrefsManager.getInstance().saveMiguBaseVipFlag("");

        } else {
            qqVipIcon.setImageResource(R.drawable.xw_shou_qq_no);
            vipStateText.setText(getStringOrEmpty(R.string.xw_sy_have_action_no));
        }
        if(QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()){
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()){
            captainPanel.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }else{
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }
    }
    private void updateMiguState(boolean needConnect) {
        // The bind panel replaces the captain panel only when a connection is needed and the
        // stored tip flag is 1; otherwise the stored member flag alone decides updateVipState.
        String isTip = ApplicationPrefsManager.getInstance().getIsShowMiguTip();
        LogUtil.d("migu", "isShowMiguTip = " + isTip);
        if (needConnect && StringUtil.isNotEmpty(isTip) && StringUtil.equalsIgnoreCase("1", isTip)) {
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            if(StringUtil.equalsIgnoreCase("1", ApplicationPrefsManager.getInstance().getQQVip())){
                updateVipState(true,false);
            }else{
                updateVipState(false,false);
            }
        }
    }

    private void updatePowerState(VboxState vboxState) {
        // A negative power_percent means the device sent only a voltage, so the percent is derived
        // from the average of recent voltages; otherwise the reported percent is used as is.
        if (vboxState.power_percent < 0) {
            powerVoltageSum += vboxState.power_voltage;
            int avgPowerVoltage = 0;
            if (this.powerReadingCount < 50) {
                // powerReadingCount has not been incremented yet, so powerReadingCount + 1 is the number of
                // readings now in the sum, and it is never zero.
                avgPowerVoltage = powerVoltageSum / (powerReadingCount + 1);
                powerVoltageHistory.add(vboxState.power_voltage);
            } else {
                // Once full, the list works as a ring. powerReadingCount % 50 points at the oldest
                // slot, and that reading leaves the sum as the new one replaces it, so the sum
                // keeps covering exactly 50 readings. For example, the 51st reading (powerReadingCount
                // 50) overwrites slot 0.
                int index = powerReadingCount % 50;
                int prevPowerVoltage = powerVoltageHistory.get(index);
                powerVoltageSum -= prevPowerVoltage;
                powerVoltageHistory.set(index, vboxState.power_voltage);
                avgPowerVoltage = powerVoltageSum / 50;
            }
            powerReadingCount++;
            // The count restarts before it could overflow, and the sum restarts with it.
            if (powerReadingCount > Integer.MAX_VALUE - 2) {
                powerReadingCount = 0;
                powerVoltageSum = 0;
            }
            int percent = 100;
            // power_status 0 shows 100; otherwise a raw voltage above 4150 shows 99, and anything
            // else is converted from the average by Util.getPowerPercent.
            if (vboxState.power_status == 0) {
                percent = 100;
            } else if (vboxState.power_status != 0 && vboxState.power_voltage > 4150) {
                percent = 99;
            } else {
                percent = Util.getPowerPercent(avgPowerVoltage);
            }
            powerPercentView.setPercent(percent);
            powerPercentView.setContentDescription("电量百分之" + percent);

            setPowerLevel(percent);
        } else {
            powerPercentView.setPercent(vboxState.power_percent);
            powerPercentView.setContentDescription("电量百分之" + vboxState.power_percent);
            setPowerLevel(vboxState.power_percent);
        }
    }

    // handler message
	private static final int MSG_CONNECT_CHALANGED = 100;

    private void setPowerLevel(int power) {

        // Each 20 percent is one level, capped at 5: 19 gives 0, 45 gives 2 and 100 gives 5.
        int index = (power / 20) > 5 ? 5 : (power / 20);

        powerIcon.setImageResource(powerIconIds[index]);
    }

	private void setYouthQ1Color(String sn) {
		// Maps the SN's color to a header drawable and records vboxColor for the blur; unknown
		// colors fall back to gold.
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
		case YOUTH_GOLD:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_GOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_gold_t);
			break;
		case YOUTH_BLUE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_blue);
			break;
		case YOUTH_ORANGE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_ORANGE;
			headerImage.setImageResource(R.drawable.home_vboxyt_orange);
			break;
		case YOUTH_RED:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_RED;
			headerImage.setImageResource(R.drawable.home_vboxyt_red_t);
			break;
		case YOUTH_ROSEGOLD:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_ROSEGOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_rosegold);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_GOLD;
			headerImage.setImageResource(R.drawable.home_vboxyt_gold_t);
			break;
		}

	}

	private void setYouthQ3Color(String sn){
		// Unknown colors fall back to the TF blue drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
		case YOUTH_TF_BLUE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TF_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_blue);
			break;
		case YOUTH_TH_ORANGE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TH_ORANGE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_orange);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.YOUTH_TF_BLUE;
			headerImage.setImageResource(R.drawable.home_vboxyt_tf_blue);
			break;
		}
	}

	private void setOl01Color(String sn){
		// Every color, including unknown ones, maps to the black drawable.
		switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)){
			case PHILIPS_BLACK:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.PHILIPS_BLACK;
				headerImage.setImageResource(R.drawable.home_ol01_black_t);
				break;
			default:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.PHILIPS_BLACK;
				headerImage.setImageResource(R.drawable.home_ol01_black_t);
				break;
		}
	}

	private void setEdifierColor(String sn){
		// Every color, including unknown ones, maps to the white drawable.
		switch(QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)){
			case EDIFIER_WRITE:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_WRITE;
				headerImage.setImageResource(R.drawable.main_edifier_write);
				break;
			default:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_WRITE;
				headerImage.setImageResource(R.drawable.main_edifier_write);
				break;
		}
	}

	private void setEdifierS2000Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getEdifierS2000ColorBySn(sn)){
			case EDIFIER_S2000_BLACK:
				vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_S2000_BLACK;
				headerImage.setImageResource(R.drawable.main_edifier_s2000_black);
				break;
				default:
					vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.EDIFIER_S2000_BLACK;
					headerImage.setImageResource(R.drawable.main_edifier_s2000_black);
					break;
			}
		}


    private void showSleepPanel() {

		// A selected headset never gets the sleep overlay.
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
			return;
		}

    	try {

			// Any exception below is swallowed, leaving the panel as it was.
			if (sleepEnterAnimation == null) {
                sleepEnterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_enter);
                LinearInterpolator interpolator = new LinearInterpolator();
                sleepEnterAnimation.setInterpolator(interpolator);
            }

            sleepBlurMatteImage.setVisibility(View.VISIBLE);

			avatarView.setVisibility(View.VISIBLE);

            // blurBackground hides sleepLayout before its snapshot, so the check below finds it
            // hidden and the enter animation plays again even if the panel was already up.
            applyColorBlur();

			if (sleepLayout.getVisibility() != View.VISIBLE) {
				sleepBlurImage.setVisibility(View.VISIBLE);
				sleepLayout.setVisibility(View.VISIBLE);
				sleepLayout.startAnimation(sleepEnterAnimation);
			}

			isInitialized = true;
            // Removing first keeps a single frame loop; lastSleepState 6 and isInitialized true
            // are what toggleSleep and the state handlers read.
            messageHandler.removeCallbacks(frameRunnable);
			messageHandler.post(frameRunnable);
			frameIndex = 0;//reset frame index for first invoke
			lastSleepState = 6;

		} catch (Exception e) {
		}

	}

    private void applyColorBlur() {
        // Picks a cache name from vboxColor for blurBackground; colors without an entry pass an
        // empty name.
        switch (vboxColor) {
        case EDIFIER_WRITE:
            blurBackground("vbox_edifier_write_cache");
            break;
        case EDIFIER_S2000_BLACK:
            blurBackground("vbox_edifier_2000_write_cache");
        	break;
        case DINGDONG_BLACK:
            blurBackground("vbox_black_cache");
            break;

        case DINGDONG_PURPLE:
            blurBackground("vbox_purple_cache");
            break;

        case DINGDONG_RED:
            blurBackground("vbox_red_cache");
            break;

        case DINGDONG_WHITE:
            blurBackground("vbox_white_cache");
            break;

        default:
            blurBackground("");
            break;
        }
    }

    private void blurBackground(String key) {
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), 25);

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.vbox_bg_layout_blur);
        // The sleep panel is hidden before the snapshot so it never appears in its own blurred
        // background.
        if (sleepLayout.getVisibility() == View.VISIBLE) {
            sleepLayout.setVisibility(View.GONE);
        }

        // The capture happens after sleepLayout is hidden, so the sleep panel itself never appears
        // in the blurred background.
        avatarBitmap = captureView(layout, screenWidth, screenHeight);
        // The background is blurred with radius 30 into avatarView. The new bitmap replaces
        // avatarBitmap, and onDestroy recycles whichever bitmap is held last.
        avatarBitmap = FastBlur.fastblur(avatarBitmap, 30);
        avatarView.setImageBitmap(avatarBitmap);
    }

    @SuppressLint("NewApi")
    private Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = null;
        // Draws view into a new bitmap of exactly width by height. Cache setting, cache color and
        // alpha are saved first and restored after the copy, so the view looks unchanged. The
        // bitmap is created from the cache before destroyDrawingCache releases it; null is
        // returned when view is null or no cache was built.
        if (view != null) {
            view.clearFocus();
            // 防止点击后着色
            view.setPressed(false);
            // 保存原有的缓存设置
            final boolean willNotCache = view.willNotCacheDrawing();
            // 允许绘制缓存，之后再恢复
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            // 此颜色为透明色
            view.setDrawingCacheBackgroundColor(0);
            // 保存下不透明度
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);
            // A non-transparent cache color means an existing cache was drawn with a background,
            // so it is destroyed and rebuilt transparent.
            if (color != 0) {
                view.destroyDrawingCache(); // 清空cache，让他重新来过
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap != null) {
                bitmap = Bitmap.createBitmap(cacheBitmap);
                // 还原alpha值
                view.setAlpha(alpha);
                view.destroyDrawingCache();
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
            }
            return bitmap;
        }
        return bitmap;
    }

	private void hideSleepPanel() {

		try {

			// Reverses showSleepPanel; any exception is swallowed.
			if (sleepExitAnimation == null) {
				sleepExitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.sleep_exit);
				LinearInterpolator interpolator = new LinearInterpolator();
				sleepExitAnimation.setInterpolator(interpolator);
			}

			// The exit animation plays only when the panel was visible and no headset is selected.
			if (sleepLayout.getVisibility() == View.VISIBLE) {

				sleepBlurImage.setVisibility(View.GONE);
				sleepLayout.setVisibility(View.GONE);
				if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
					sleepLayout.startAnimation(sleepExitAnimation);
				}
			}

			sleepBlurMatteImage.setVisibility(View.GONE);

			avatarView.setVisibility(View.GONE);

			isInitialized = false;
			sleepBackgroundImage.clearAnimation();
            messageHandler.removeCallbacks(frameRunnable);
			// Stopping the frame loop and recording lastSleepState -1 and isInitialized false let
			// the next sleep state or toggle show the panel again.
			lastSleepState = -1;

		} catch (Exception e) {
		}
	}

	private void setDingDongColor(String sn) {
		// Unknown colors fall back to black; the vboxColor set here chooses the blur cache name.
		switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
		case DINGDONG_BLACK:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
			headerImage.setImageResource(R.drawable.home_vbox_black_t);
			break;
		case DINGDONG_PURPLE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_PURPLE;
			headerImage.setImageResource(R.drawable.home_vbox_purple_t);
			break;
		case DINGDONG_RED:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_RED;
			headerImage.setImageResource(R.drawable.home_vbox_red_t);
			break;
		case DINGDONG_WHITE:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_WHITE;
			headerImage.setImageResource(R.drawable.home_vbox_white_t);
			break;
		default:
			vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
			headerImage.setImageResource(R.drawable.home_vbox_black_t);
			break;
		}
	}
	private void setHl01Color(String sn){
		// Only the header drawable changes here; vboxColor keeps its previous value, as in the
		// other setters below that do not assign it.
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)){
			case HL01_RED:
				headerImage.setImageResource(R.drawable.main_hl01_red);
				break;
			case HL01_BLUE:
				headerImage.setImageResource(R.drawable.main_hl01_blue);
				break;
			case HL01_BLACK:
				headerImage.setImageResource(R.drawable.main_hl01_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_hl01_red);
		}
	}
	private void setHl02Color(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)){
			case HL02_WRITE:
				headerImage.setImageResource(R.drawable.main_hl02_write);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_hl02_write);
				break;
		}
	}
	private void setCl01Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)){
			case CL01_RED:
				headerImage.setImageResource(R.drawable.main_cl01_red);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_cl01_red);
				break;
		}
	}
	private void setA3Color(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getA3ColorBySn(sn)){
			case A3_BLACK:
				headerImage.setImageResource(R.drawable.main_a100_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_a100_black);
				break;
		}
	}
	private void setSonyColor(String sn){
		switch(QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)){
			case SONY_BLACK:
				headerImage.setImageResource(R.drawable.main_sony_black);
				break;
			case SONY_RED:
				headerImage.setImageResource(R.drawable.main_sony_red);
				break;
			case SONY_WRITE:
				headerImage.setImageResource(R.drawable.main_sony_write);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_sony_black);
				break;
		}
	}
	private void setBatmanColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)){
			case BATMAN_BLACK:
				headerImage.setImageResource(R.drawable.main_batman_black);
				break;
			case BATMAN_WHITE:
				headerImage.setImageResource(R.drawable.main_batman_white);
				break;
			case BATMAN_RED:
				headerImage.setImageResource(R.drawable.main_batman_red);
				break;
			case BATMAN_BLUE:
				headerImage.setImageResource(R.drawable.main_batman_blue);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_batman_black);
				break;
		}
	}
	private void setAfantyColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)){
			case AFANTY_GRAY:
				headerImage.setImageResource(R.drawable.main_afanty_write);
				break;
			case AFANTY_BLUE:
				headerImage.setImageResource(R.drawable.main_afanty_blue);
				break;
			case AFANTY_RED:
				headerImage.setImageResource(R.drawable.main_afanty_red);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_afanty_write);
				break;
		}
	}
	private void setCaptainColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)){
			case CAPTAIN_BLACK:
				headerImage.setImageResource(R.drawable.main_captain_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_captain_black);
				break;
		}
	}
	private void setDoctorColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getDoctorColorBySn(sn)){
			case DOCTOR_BLACK:
				headerImage.setImageResource(R.drawable.main_doctor_black);
				break;
			case DOCTOR_WHITE:
				headerImage.setImageResource(R.drawable.main_doctor_white);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_doctor_black);
				break;
		}
	}
	private void setXinchengColor(String sn){
		switch (QueryVboxDeviceInfoMgr.getInstance().getXinchengColorBySn(sn)){
			case XINCHENG_BLACK:
				headerImage.setImageResource(R.drawable.main_xincheng_black);
				break;
			default:
				headerImage.setImageResource(R.drawable.main_xincheng_black);
				break;
		}
	}

	private void toggleSleep() {
		// Sends the opposite sleep mode and updates the panel at once instead of waiting for the
		// device: a shown panel sends mode 1 and hides, a hidden one sends mode 0 and shows.
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
			ToastUtil.toast(getStringOrEmpty(R.string.phone_net_unlinked));
			return;
		}
		if (CloudCmdManager.getInstance().isDesConnected()) {
            // canRefresh is cleared for 5000 ms so state pushes in that window cannot undo the
            // change; the earlier unlock is removed first so the window restarts on each toggle.
            canRefresh = false;
            messageHandler.removeCallbacks(unlockRunnable);
			messageHandler.postDelayed(unlockRunnable, 5000L);
			if (isInitialized) {
				CloudCmdManager.getInstance().sendSleepMode(1);
				hideSleepPanel();
			}
			else {
				CloudCmdManager.getInstance().sendSleepMode(0);
				showSleepPanel();
			}

		}else{
			ToastUtil.toast(getStringOrEmpty(R.string.vbox_offline_forbiden));
		}
	}

	 private void openLinkNetActivity() {
		    // Chooses the network setup screen from the publish version, first match wins. The
		    // batman, afanty and default paths store link modes 1, 2 and 0 before starting their
		    // screens.
		    CloudCmdManager.getInstance().mIsShowUpdate = false;
		    if(QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), YouthLinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), HL01LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), HL02LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), OL01LinkNetOne.class));
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
                startActivity(new Intent(getActivity(), EdifierLinkNetOne.class));
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(QueryVboxDeviceInfoMgr.getInstance().getPublishver())) {
                startActivity(new Intent(getContext(), EdifierS2000LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), CL01LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), A3LinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
                startActivity(new Intent(getActivity(), SonyLinkNetOne.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
            	ApplicationPrefsManager.getInstance().saveVboxLinkNet(1);
                startActivity(new Intent(getActivity(), NewEnterWifiActivity.class));
            } else if(QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
				ApplicationPrefsManager.getInstance().saveVboxLinkNet(2);
		        startActivity(new Intent(getActivity(), AfantyLinkOneActivity.class));
			} else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(QueryVboxDeviceInfoMgr.getInstance().getPublishver())){
		        startActivity(new Intent(getActivity(), DoctorLinkOne.class));
			} else {
		        ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
		        startActivity(new Intent(getActivity(), NewEnterWifiActivity.class));
		    }
		}
    int[] powerDrawables = {com.solvirio.android.R.drawable.zero_power, com.solvirio.android.R.drawable.one_power,
            com.solvirio.android.R.drawable.two_power, com.solvirio.android.R.drawable.three_power,
            com.solvirio.android.R.drawable.fouth_power, com.solvirio.android.R.drawable.five_power};
    int[] sleepDrawables = {com.solvirio.android.R.drawable.sleep1, com.solvirio.android.R.drawable.sleep2,
            com.solvirio.android.R.drawable.sleep3, com.solvirio.android.R.drawable.sleep4};

    //打开定时设置Activity
    private void onTimingClick() {
        // Checks run in order: phone network, device link, then captain devices go straight to the
        // free-time screen with no version checks. Other types need a known version, no learning
        // mode and no active call.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.phone_net_unlinked));
            return;
        }
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        if (CloudCmdManager.getInstance().isDesConnected()) {
            // 如果是队长则不需要判断版本
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                Intent intent = new Intent(getContext(), TimeFreeActivity.class);
                startActivity(intent);
                return;
            }
            if (TextUtils.isEmpty(version)) {
                ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.no_qry_vbox_version));
                CloudCmdManager.getInstance().requestVboxInfo();
                return;
            }
            if (CloudCmdManager.getInstance().isPopMode()) {
                ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_is_learning_forbiden));
                return;
            }
            if (CloudCmdManager.getInstance().isConversation()) {
                ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_is_call));
                return;
            }
            // OL01 devices also need firmware above 100056; a blank firmware version is refused
            // too.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01()) {
                if (StringUtil.isBlank(firmwareVersion) || (StringUtil.isNotBlank(firmwareVersion) && Integer.parseInt(Util.getNumFromString(firmwareVersion)) <= 100056)) {
                    ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_version_low));
                    return;
                }
            }
            String numFromString = Util.getNumFromString(version);
            // Doctor devices always get the dormancy screen; afanty, batman and xincheng use the
            // older timing screen below 312130; dingdong and XDF below 322424; every other type
            // uses the timing screen. For example, a dingdong device on 322423 opens
            // VboxTimingActivity and on 322424 TimedDormancyActivity.
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() ||
                    QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                    Intent intent = new Intent(getActivity(), TimedDormancyActivity.class);
                    startActivity(intent);
                } else if (Integer.parseInt(numFromString) < 312130) {
                    openTimingActivity();
                } else {
                    Intent intent = new Intent(getActivity(), TimedDormancyActivity.class);
                    startActivity(intent);
                }
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) {
                if (Integer.parseInt(numFromString) < 322424) {
                    openTimingActivity();
                } else {
                    Intent intent = new Intent(getActivity(), TimedDormancyActivity.class);
                    startActivity(intent);
                }
            } else {
                openTimingActivity();
            }
        } else {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_offline_forbiden));
        }
    }

    private void openTimingActivity() {
        // A sleeping device gets a toast instead of the timing screen. The screen receives
        // countdownMinutes, countdownSeconds and sleepTime under the extras "minute", "second" and
        // "sleeptime".
        if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_offline_sleep));
        } else {
            Intent intent = new Intent(getActivity(), VboxTimingActivity.class);
            intent.putExtra("minute",countdownMinutes);
            intent.putExtra("second",countdownSeconds);
            intent.putExtra("sleeptime",sleepTime);
            startActivity(intent);
        }
    }

    // 开启我的闹钟页面
    private void openAlarmControl() {
        AlarmControlActivity.launch(getActivity());
    }

    private void openAboutDingdong() {
        Intent intent = new Intent(getActivity(), AboutDINGDONGActivity.class);
        startActivity(intent);
    }

    private void setAllTexts(String text){
        // Writes the same text into all seven timer labels, one per panel, so whichever panel is
        // visible shows it.
        timeSleepText.setText(text);
        youthTimeSleepText.setText(text);
        edifierTimeSleepText.setText(text);
        edifierS2000TimeSleepText.setText(text);
        hl02TimeSleepText.setText(text);
        a3TimeSleepText.setText(text);
        sonyTimeSleepText.setText(text);
    }

    private void openVoiceHelp(boolean isWebview) {
        // Both help addresses carry SN, publish version, user id, province and city; the bubble
        // version also adds isnew=1 and the instruction uuid. The bubble is hidden after the page
        // starts.
        Intent intent = new Intent(getActivity(), BackPasswordActivity.class);
        if (isWebview) {
            intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getVoiceHelpUrl() + "?sn="
                    + ApplicationPrefsManager.getInstance().getIdentification(false) + "&publishver=" + QueryVboxDeviceInfoMgr.getInstance().getPublishver()
                    + "&userid=" + ApplicationPrefsManager.getInstance().getUserId() + "&isnew=1&uuid=" + commandId
                    + "&province=" + ApplicationPrefsManager.getInstance().getVboxInfoProvince() + "&city=" + ApplicationPrefsManager.getInstance().getVboxCity());

        } else {
            intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getVoiceHelpUrl() + "?sn="
                    + ApplicationPrefsManager.getInstance().getIdentification(false) + "&publishver=" + QueryVboxDeviceInfoMgr.getInstance().getPublishver()
                    + "&userid=" + ApplicationPrefsManager.getInstance().getUserId()
                    + "&province=" + ApplicationPrefsManager.getInstance().getVboxInfoProvince() + "&city=" + ApplicationPrefsManager.getInstance().getVboxCity());
        }
        intent.putExtra("html_canback", false);
        startActivity(intent);
        animatedPanelLayout.setVisibility(View.GONE);
    }

    // 开放平台home页
    private void openPlatformHome() {
        // Network and device checks come first. A missing stored version triggers requestVboxInfo,
        // but the click still goes on when currentVersion is known.
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.phone_net_unlinked));
            return;
        }

        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_offline_forbiden));
            return;
        }
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        if (TextUtils.isEmpty(version)) {
            CloudCmdManager.getInstance().requestVboxInfo();
        }
        if (StringUtil.isBlank(version) && StringUtil.isBlank(currentVersion)) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.no_qry_vbox_version));
            return;
        }
        // When both versions exist, currentVersion wins; when only one exists, that one is used.
        if (StringUtil.isNotBlank(version) && StringUtil.isNotBlank(currentVersion)) {
            version = currentVersion;
        }
        try {
            // From 300257 up, every type opens the platform. Below it, normal youth needs 221070,
            // A3 102001 and vboxIsSONY 200010, and other types get the low-version tip. For
            // example, a normal youth on 250000 opens and on 200000 sees the toast; a version that
            // does not parse is ignored silently.
            if (Integer.parseInt(Util.getNumFromString(version)) < 300257) {
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth()) {
                    if (Integer.parseInt(Util.getNumFromString(version)) >= 221070) {
                        startActivity(new Intent(getActivity(), OpenPlatformHomeNewActivity.class));
                    } else {
                        ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_version_low));
                    }
                } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3()) {
                    if (Integer.parseInt(Util.getNumFromString(version)) >= 102001) {
                        startActivity(new Intent(getActivity(), OpenPlatformHomeNewActivity.class));
                    } else {
                        ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_version_low));
                    }
                } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY()) {
                    if (Integer.parseInt(Util.getNumFromString(version)) >= 200010) {
                        startActivity(new Intent(getActivity(), OpenPlatformHomeNewActivity.class));
                    } else {
                        ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_version_low));
                    }
                } else {
                    ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.open_app_tip_low));
                }
            } else {
                startActivity(new Intent(getActivity(), OpenPlatformHomeNewActivity.class));
            }
        } catch (Exception e) {

        }
    }

    private void openFindVbox() {
        // With no SN available, the link-network start screen opens; otherwise the search screen
        // opens with a back option, unlike the one started after an empty device list.
        CloudCmdManager.getInstance().mIsShowUpdate = false;
        if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
            startActivity(new Intent(getActivity(), YouthLinkNetStart.class));
        } else {
            CloudCmdManager.getInstance().mIsShowUpdate = false;
            Intent intent = new Intent(getActivity(), FindVboxActivity.class);
            intent.putExtra("canback", true);
            startActivity(intent);
        }
    }

    private void showBlueheadsetFunctionLayout() {
        // Shows only the headset menu and hides every other panel together with the power, sleep
        // and captain controls.
        blueheadsetFunctionLayout.setVisibility(View.VISIBLE);
        captainFunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);

        jblFunctionLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        hl02FunctionLayout.setVisibility(View.GONE);
        dingdongFunctionLayout.setVisibility(View.GONE);
        sonyFunctionLayout.setVisibility(View.GONE);
        youthFunctionLayout.setVisibility(View.GONE);
        edifierFunctionLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        xyyhFunctionLayout.setVisibility(View.GONE);
        xinchengFunctionLayout.setVisibility(View.GONE);
        paopaoTitleLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        captainPanel.setVisibility(View.GONE);
    }

    private boolean isRequesting = false;

    /**
     * Receives location updates and stores the current location.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location is compared as strings. Only a change of latitude or longitude updates the
            // controller's city and coordinates, and parameters go to AiuiController only while a
            // headset is both selected and linked.
            if (!StringUtil.equalsIgnoreCase(BlueConnectController.getInstance().mLongitude, String.valueOf(location.getLongitude()))
                    || !StringUtil.equalsIgnoreCase(BlueConnectController.getInstance().mLatitude, String.valueOf(location.getLatitude()))) {
                //位置发生变化，设置本机位置
                BlueConnectController.getInstance().mCity = location.getCity();
                BlueConnectController.getInstance().mLongitude = String.valueOf(location.getLongitude());
                BlueConnectController.getInstance().mLatitude = String.valueOf(location.getLatitude());
                LogUtil.d("VboxFragment", location.getCity() + " , " +location.getLongitude()+ " , " +location.getLatitude());
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    AiuiController.getInstance().setParamsMsg();
                }
            }
            String localStr = "";
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + location.getCity());
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + String.valueOf(location.getLatitude()));
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + String.valueOf(location.getLongitude()));
            // Location info is saved as JSON only when a city was resolved.
            if (StringUtil.isNotBlank(location.getCity())) { //获取到城市
                LocationPoiInfo locInfo = new LocationPoiInfo("音箱", location.getCity(), location.getProvince(),
                        location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber(), location.getAddress().country,
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location.getCity());
                localStr = JsonUtil.toJson(locInfo);
                ApplicationPrefsManager.getInstance().saveLocalInfo(localStr);
                LogUtil.d("dadianhua", "localStr = " + localStr);
            }
        }
    }

    private void openLocationSettings() {
        // Opened for result with locationRequestCode so onActivityResult can recheck location when
        // the user returns.
        Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(mIntent, locationRequestCode);
    }

    private void showTitleDialog(final String title) {
        // One-button dialog with the given title. Its button closes the dialog and opens the
        // location settings, and touching outside does not dismiss it; exceptions are printed and
        // ignored.
        try {
            CustomDialog.init().setLayoutId(com.solvirio.android.R.layout.dialog_with_title_content_one_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, final BaseCustomDialog dialog1) {
                            holder.setText(com.solvirio.android.R.id.tv_title, title);

                            holder.setOnClickListener(com.solvirio.android.R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    openLocationSettings();
                                }
                            });
                        }
                    }).setOutCancel(false)
                    .show(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLocationPermission() {
        // Requests within 2000 ms of the last accepted one are dropped, which also limits the
        // re-request from the explanation dialog.
        if (checkLocationInterval()) {
            return;
        }

        PermissionHelper.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).setListener(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {
                LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);

                // Granted informs the BLE controller; a permanent denial shows the revoke dialog;
                // a plain denial shows an explanation dialog whose authorize button asks again.
                if (isGranted) {
                    BluetoothLeController.getInstance().setLocationPermissionGranted(true);
                    LogUtil.d("AndPermission", "0");
                } else if (hasAlwaysDenied) {
                    LogUtil.d("AndPermission", "1");
                    PermissionHelper.showRevokeDialog(PermissionMessages.locationServiceTip, getActivity()
                            .getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
                        @Override
                        public void onRevokeResult(boolean isRevoked) {
                            LogUtil.d("AndPermission", "2");
                            if (!isRevoked) {
                                LogUtil.d("AndPermission", "3");
                                return;
                            } else {
                                isRequesting = true;
                                LogUtil.d("AndPermission", "4");
                            }
                        }
                    });
                } else {
                    LogUtil.d("AndPermission", "5");
                    isRequesting = false;
                    PermissionHelper.showPermissionDialog(PermissionMessages.locationTip, getActivity()
                            .getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
                        @Override
                        public void onAuthorize() {
                            requestLocationPermission();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    public static final boolean isLocationEnabled(Context context) {
        boolean enabled;
        try {
            // Location counts as enabled when either the network or the GPS provider is on; any
            // exception reports disabled.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            enabled = network || gps;
        } catch (Exception ex) {
            ex.printStackTrace();
            enabled = false;
        }
        return enabled;

    }

    private long lastLocationRequestTime = 0;

    public boolean checkLocationInterval() {
        // Returns false and records the time when more than 2000 ms have passed since the last
        // accepted call; true means the call came too soon. For example, calls at t, t+1500 and
        // t+2500 ms return false, true, false.
        long now = Calendar.getInstance().getTimeInMillis();
        if ((now - this.lastLocationRequestTime) > 2000L) {
            lastLocationRequestTime = now;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
        }
    }

    private void setSpeakerIcon(String fileImageStr) {
        // Always shows the headset drawable.
        int speakerResId = com.solvirio.android.R.drawable.blueheadset_speeker;
        headerImage.setImageResource(speakerResId);
    }

    private void hideBlueLayouts() {
        // Hides every device status control for the headset layout.
        unconnectLayout.setVisibility(View.GONE);
        vboxOfflineLayout.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        sleepButtonLayout.setVisibility(View.GONE);
        powerIcon.setVisibility(View.GONE);
        powerPercentView.setVisibility(View.GONE);
        powerLayout.setVisibility(View.GONE);
    }

    public void showBlueHeadsetLayout() {
        // Called on headset disconnect; has no effect unless a headset is selected.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            blueHeadsetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBlueHeadsetLayout() {
        // Hides the connection, offline and reconnect rows while a headset is selected.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            unconnectLayout.setVisibility(View.GONE);
            vboxOfflineLayout.setVisibility(View.GONE);
            blueHeadsetLayout.setVisibility(View.GONE);
        }
    }

    public boolean checkClickInterval() {
        long now = Calendar.getInstance().getTimeInMillis();
        if ((now - this.lastClickTime) < 4000L) {
            this.lastClickTime = now;
            return false;
        } else {
            return true;
        }
    }
}

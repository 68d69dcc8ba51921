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

public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {
    private static final int 音箱状态二回到会话界面 = 97;
    private static final int 音箱状态通知 = 98;
    private static final int 音箱断电状态 = 99;
    private static final int 音箱连接状态 = 100;
    private static final int START_REFRESH = 101;

    private static final int MAX_RETRY_COUNT = 5;

    private Animation exitAnimation;

    private Animation enterAnimation;

    private Animation exitAnimation2;

    private Animation enterAnimation2;

    //网络请求管理对象
    private ReqManager reqManager;

    private ArrayList<VboxDetaiList> vboxDetailList;
    private ImageView headerImage, powerImage;
    private TextView infoTextView1, infoTextView2, infoTextView3, edifierS2000TimeSleepText;
    private TextView nickNameText;
    private TextView blueheadsetNetAgainText;
    private RelativeLayout headsetLayout, bluetoothLayout, animatedPanelLayout, connectLayout;
    private RelativeLayout captainPanel, bindLayout;
    private RelativeLayout blueHeadsetLayout;
    private LinearLayout rowLayout1, paopaoLayout, phoneNetLayout, controlLayout, networkLayout;
    private PowerPercentView powerPercentView;
    private int screenHeight;
    private QueryVboxDeviceInfoMgr.VBOX_COLOR vboxColor;
    private ImageView powerIcon, powerIconView2, powerIconView3, moonIcon, powerIconView5;
    private ImageView commandCancelImage;
    private View rootView;
    private ImageView normalFrameImage, jdJoyFrameImage;
    private ImageView sleepIconView4;
    private ImageView colorIconView1, colorIconView2, colorIconView3, colorIconView4, colorIconView5, colorIconView6, colorIconView7;
    private SimpleDraweeView avatarView;
    private Bitmap avatarBitmap;
    private TextView edifierTimeSleepText;
    private TextView nameTextView2;
    private TextView a3TimeSleepText;
    private TextView hl02TimeSleepText;
    private TextView nameTextView5, deviceText, bjText, deviceNameText;
    private LinearLayout itemLayout19, itemLayout20, itemLayout21,
            itemLayout22, itemLayout23, itemLayout24,
            autoShutoffFirstLayout, autoShutoffSecondLayout, delayLayout,
            hl02HelperCommandLayout, hl02SettingLayout, hl02SmartLayout, hl02AlarmLayout,
            hl02TimeSleepLayout, hl02NewHelpLayout, dormancyLayout,
            edifierSettingLayout,edifierAlarmLayout, edifierTimeSleepLayout, edifierS2000FunctionLayout,
            edifierS2000CommandLayout, edifierS2000TimeSleepLayout, edifierS2000SettingLayout, edifierS2000NewHelpLayout, callLayout;
    private LinearLayout itemLayout44;
    private int screenWidth;
    private int normalState, alternateState;
    private LinearLayout bluetoothLayout2, helperCommandLayout, alarmLayout, itemLayout4, itemLayout5, itemLayout6, itemLayout7;
    private LinearLayout afantyUniqueFeaturesLayout, afantyVoiceprintLayout, afantyCallPhoneLayout, afantyLeaveMessageLayout;
    private RelativeLayout afantyCallLayout;
    private LinearLayout itemLayout12, itemLayout13, itemLayout14, itemLayout15, itemLayout16, itemLayout17, autoShutoffLayout, autoStopLayout, itemLayout46, itemLayout47, itemLayout48, itemLayout49, itemLayout50, itemLayout51, itemLayout52;
    private LinearLayout captainFunctionLayout, captainVideoCallLayout, captainGalleryLayout, captainHelperCommandLayout, captainOpenPlatformLayout,
            captainSmartLayout, captainTimeSleepLayout, captainAlarmLayout, captainSettingLayout;
    private LinearLayout blueheadsetFunctionLayout, blueheadsetHelperCommandLayout, blueheadsetSettingLayout,
            blueheadsetCallPhoneLayout, blueheadsetNewHelpLayout, blueheadsetMyMessageLayout, blueheadsetTtsSpeakerLayout;
    private TextView firmwareTextView;
    private LinearLayout itemLayout69, itemLayout70, itemLayout71, itemLayout72,
            itemLayout73, itemLayout74, itemLayout75,
            itemLayout76, itemLayout77, itemLayout78, itemLayout79,
            itemLayout80, itemLayout81, itemLayout82, itemLayout83, itemLayout84, itemLayout85, itemLayout86;
    private LinearLayout a3FunctionLayout, a3HelperCommandLayout, a3AlarmLayout, a3NewHelpLayout, a3SettingLayout, a3SmartLayout,
            a3TimeSleepLayout, a3OpenPlatformLayout, changeNetworkLayout;
    private TextView miguTipText, miguStateText;
    private ImageView miguTipImage;
    private String mappedVboxId;

    private int remainMinutes = 0;
    private int remainSeconds = 0;
    private int sleepTime = 0;
    private String normalVboxId;
    private boolean canRefresh = true;
    private boolean isInitialized = false;
    private int lastSleepState = -1;
    private int currentSleepState = 0;
    private int frameIndex = 0;
    private int retryCount = 0;
    private boolean bindingInProgress = false;
    private String currentTitle = "";
    private String commandId = "";
    private String currentVersion = "";
    private List<Integer> powerVoltageHistory = new ArrayList<Integer>();
    private int powerVoltageSum = 0;
    private int pendingCount = 0;
    private List<String> afantyVboxIds = new ArrayList<String>();
    private HashMap<String, String> mappedIdMap = new HashMap<String, String>();
    private String vboxType = "01";
    private boolean voiceprintAllowed = true;
    private String vboxMappId;
    private String cachedValue;
    private boolean wakeUpOn = false;
    private boolean wakeWordPending = false;
    private String firmwareVersion = "";
    private boolean enteredBindJdPage = false;
    int powerIconIds[] = {R.drawable.zero_power, R.drawable.one_power
            , R.drawable.two_power, R.drawable.three_power
            , R.drawable.fouth_power, R.drawable.five_power};
    int sleepIconIds[] = {R.drawable.sleep1, R.drawable.sleep2, R.drawable.sleep3, R.drawable.sleep4};



    /**
     * Handler callbacks run on the thread whose Looper created this handler, so cloud and socket
     * callbacks post here instead of touching views directly. Every case returns false, so the
     * message is never marked as consumed.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a Boolean, as posted by socketConnectListener. Any other type
                // throws ClassCastException on unboxing.
                case 音箱连接状态:
                    updateConnectionLayout((Boolean) msg.obj);
                    break;
                case 音箱断电状态:
                    //音箱断电
                    if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                        showOfflineState();
                    }

                    break;
                case 音箱状态通知:
                    onVboxStateChanged((VboxState) msg.obj);
                    break;
                case 音箱状态二回到会话界面:
                    if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                        updateModelLayout();
                    }
                    break;
                case START_REFRESH:
                    // setFillAfter is called after startAnimation, so the panel keeps the
                    // animation's end state once it finishes.
                    animatedPanelLayout.startAnimation(exitAnimation);
                    exitAnimation.setFillAfter(true);
                    break;
            }
            return false;
        }
    });

    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {

        @Override
        public void socketConntect(boolean isSuccess) {
            // This may be called off the UI thread, so the result is boxed into a message rather
            // than used to update views here.
            messageHandler.sendMessage(messageHandler.obtainMessage(音箱连接状态, isSuccess));

        }
    };

    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

        @Override
        public void onSleepTime(SleepTime st) {
            super.onSleepTime(st);
            // Negative minutes or seconds are treated like a missing SleepTime. The countdown
            // stops and the titles fall back to currentTitle.
            if (st != null && st.timeM >= 0 && st.timeS >= 0) {
                remainMinutes = st.timeM;
                remainSeconds = st.timeS;
                sleepTime = st.sleeptime;
                // Removing before posting keeps exactly one countdownRunnable queued when
                // sleep-time updates arrive back to back. Otherwise two copies would tick the
                // countdown twice as fast.
                messageHandler.removeCallbacks(countdownRunnable);
                messageHandler.post(countdownRunnable);
            } else {
                remainMinutes = 0;
                remainSeconds = 0;
                sleepTime = 0;
                messageHandler.removeCallbacks(countdownRunnable);
                setAllTexts(currentTitle);
            }
        }

        @Override
        public void onVboxState(VboxState vboxState) {
            super.onVboxState(vboxState);
            if (vboxState != null && vboxState.getLocalInfo()!=null) {
                // The BSSID is saved on the callback thread before the handoff. The view update
                // itself happens later on the handler.
                ApplicationPrefsManager.getInstance().saveVobxBssid(vboxState.getLocalInfo().mBssid);
            }
            messageHandler.sendMessage(messageHandler.obtainMessage(音箱状态通知, vboxState));

        }

        @Override
        public void onVboxInfo(VboxInfo vboxInfo) {
            // vboxInfo is dereferenced without a null check, so a null VboxInfo throws here.
            firmwareVersion = vboxInfo.getFirmwareVersion();
            String name = vboxInfo.getVboxName();
            String version = vboxInfo.getVboxVersion();
            // Only the digits extracted from the version string are stored, both per device name
            // and as the app-wide speaker version.
            String num = com.iflytek.vbox.android.util.Util.getNumFromString(version);
            QueryVboxDeviceInfoMgr.getInstance().saveSnVsersion(name, num);
            LogUtil.d("devlog", "VboxFragment 音箱版本号：" + num);
            ApplicationPrefsManager.getInstance().saveVboxVersion(num);

        }

        @Override
        public void onNotifyChange(ChangeState vboxState) {
            // issleep == 0 maps to state 6 and any other value maps to -1. The panel is shown or
            // hidden only when this differs from the previous notification, so repeated identical
            // notices do not restart its animation. The initial -1 means a first non-sleep notice
            // changes nothing.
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
            // Only notifications of type 6 drive the frame display. All other types are dropped.
            if (notification.type == 6) {
                String addition = notification.addition;
                showFrameForType(addition);
            }
        }

        @Override
        public void onWakeWord(WakeWord wakeUpName) {
            // wakeUpOn is true only for a case-insensitive match on this exact wake word.
            if (StringUtil.equalsIgnoreCase(wakeUpName.getCurrent(), "叮咚")) {
                wakeUpOn = true;
            } else {
                wakeUpOn = false;
            }
            String type = wakeUpName.getType();
            String wakeUpNameStr = "";
            // With no type, or with type "1" and a name of at most two characters, the name is
            // saved doubled, so a two-character name "AB" is stored as "ABAB". Any other type, or
            // a longer name, is stored as is. getCurrent() must be non-null on the type "1" path,
            // because length() is called on it.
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
            // An expired third-party token always opens the binding screen. getActivity() may be
            // null if the fragment has been detached.
            Intent intent = new Intent(getActivity(), XwBindActivity.class);
            startActivity(intent);

        }
    };

    private boolean lowVersionFlag = false;
    ReqManager.ReqListener<QryvipinfoResponse> vipInfoListener = new ReqManager.ReqListener<QryvipinfoResponse>() {

        @Override
        public void onResult(ResponseEntity<QryvipinfoResponse> response) {
            boolean vipIsExpired = false;
            // The later response != null check is redundant after this early return. Only
            // Result.vipinfos being non-null gates the processing below.
            if (response == null) {
                return;
            }
            if (response != null && response.Result != null) {
                if (response.Result.vipinfos != null) {
                    lowVersionFlag = false;
                    // This assumes vipinfos has at least one entry. An empty list throws
                    // IndexOutOfBoundsException.
                    ViprespInfo info = response.Result.vipinfos.get(0);
                    BaseVipInfo baseVipInfo = response.Result.baseVipInfo;
                    String hardId = response.Result.hardPid;
                    String deadtime = info.endtime;
                    // The member-key qualification is queried for the one hardware id when the
                    // user is a non-VIP with no end time, and for any captain speaker whose VIP
                    // flag is "0".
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
                    // The JD-Migu flag is reset to false on every VIP refresh. miguVipInfoListener
                    // sets it again when the Migu base VIP comes through channel "2".
                    ApplicationPrefsManager.getInstance().saveIsJDMigu(false);
                    // Error "11000" wipes the stored QQ profile, VIP flag and mapped id instead of
                    // evaluating expiry.
                    if (info != null && StringUtil.equalsIgnoreCase(info.error, "11000")) {
                        ApplicationPrefsManager.getInstance().saveQQInfo("");
                        ApplicationPrefsManager.getInstance().saveQQVip("");
                        ApplicationPrefsManager.getInstance().saveXwMappId("");
                    } else {
                        if (!TextUtils.isEmpty(info.endtime)) {
                            try {
                                Date date = DateUtil.getDateByFormat(info.endtime, DateUtil.dateFormatYMDHMS);
                                // The VIP counts as expired once the current time passes endtime,
                                // parsed as year-month-day hour-minute-second.
                                if (System.currentTimeMillis() > date.getTime()) {
                                    vipIsExpired = true;
                                }
                                LogUtil.d("devlog", "vipIsExpired = " + vipIsExpired);
                                ApplicationPrefsManager.getInstance().saveVipIsExpired(vipIsExpired);
                            } catch (Exception e) {
                                // If the date fails to parse, checkVipState runs here and then
                                // again after the try block, so it is called twice with
                                // vipIsExpired still false.
                                checkVipState(vipIsExpired, info, baseVipFlag, type);
                            }
                        }
                        checkVipState(vipIsExpired, info, baseVipFlag, type);
                    }
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QryvipinfoResponse> result) {
            if (result != null && result.Base != null && result.Base.Returndesc != null) {
                // Return code "000081" marks a low client version and shows no toast. "000028" is
                // also silent. Other codes show the server's description. In every case where a
                // description is present, the state falls back to non-VIP.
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
            updateVipState(false, false);
            ToastUtil.toast(getStringOrEmpty(R.string.jd_net_error));
        }

    };
    ReqManager.ReqListener<QryvipinfoResponse> miguVipInfoListener = new ReqManager.ReqListener<QryvipinfoResponse>() {

        @Override
        public void onResult(ResponseEntity<QryvipinfoResponse> response) {
            if (response != null && response.Result != null && response.Result.baseVipInfo != null) {
                BaseVipInfo baseVipInfo = response.Result.baseVipInfo;
                // A Migu base VIP requires vipFlag "1" and type "3" together. vipChannel "2" marks
                // it as obtained through JD.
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
                // The JD binding page opens at most once per fragment instance, because
                // enteredBindJdPage is never reset here. It opens only while the fragment is
                // attached and JD is not yet bound. The application context is used, so the start
                // does not depend on getActivity().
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
            updateMiguState(false);
        }

        @Override
        public void onError(VolleyError error) {
            updateMiguState(false);
        }
    };
    /**
     * This listener ignores every outcome. It is for requests whose reply does not matter.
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
            // retryCount is never reset in this runnable, so across the fragment's life at most
            // MAX_RETRY_COUNT (5) mapped-id queries are made through it. Later runs only increment
            // the counter.
            retryCount++;
            if (retryCount <= MAX_RETRY_COUNT) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

}

package com.solvirio.android;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.PowerPercentView;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.Vipreqinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {
    //设备名称
    private TextView deviceNameText;

    //设备昵称
    private TextView nickNameText;
    //底部设置“item”
    private LinearLayout itemLayout12, itemLayout44;
    private LinearLayout phoneNetLayout,
            autoShutoffFirstLayout, autoShutoffSecondLayout;
    //最底部设置“item”
    private LinearLayout dormancyLayout, edifierS2000FunctionLayout, afantyUniqueFeaturesLayout,
            captainFunctionLayout, blueheadsetFunctionLayout,
            autoStopLayout, autoShutoffLayout, delayLayout, a3FunctionLayout, bluetoothLayout2, networkLayout, callLayout, controlLayout;
    private RelativeLayout headsetLayout, connectLayout, afantyCallLayout, bluetoothLayout, captainPanel, bindLayout;
    private LinearLayout changeNetworkLayout;
    private TextView firmwareTextView;
    private PowerPercentView powerPercentView;
    private ImageView powerIcon;
    private Animation enterAnimation2;
    AudioManager audioManager;

    /*定位*/
    LocationClient locationClient;
    //是否可刷新按钮状态
    private boolean canRefresh = true;
    private boolean isInitialized = false;
    private int lastSleepState = -1;
    private int currentSleepState = 0;
    private int retryCount = 0;
    private String currentTitle = "";
    private String currentVersion = "";
    private int powerVoltageSum = 0;
    private int pendingCount = 0;
    private HashMap<String, String> mappedIdMap = new HashMap<String, String>();
    private ReqManager reqManager;
    private String vboxType = "01";
    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {
        @Override
        public void socketConntect(boolean isSusseus) {
            // Called off the UI path, so the result is posted to messageHandler as message 100
            // with the Boolean as its obj; view changes then happen in the handler, not here.
            messageHandler.sendMessage(messageHandler.obtainMessage(100, Boolean.valueOf(isSusseus)));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so retryMappedIdTask gets a fresh budget of five attempts each
        // time the screen comes back.
        retryCount = 0;
        CloudCmdManager.getInstance().mIsShowUpdate = true;
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            CloudCmdManager.getInstance().requestVboxWakeWord();
        }
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei()) {
            // The flags are checked in a fixed order: QQ vip, then base vip, then migu vip. Only
            // the first one equal to "1" (case ignored) decides which branch runs.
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
                    // With stored QQ info the vip state comes back through vipInfoListener and is
                    // not set here.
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
                    // With no stored QQ info the nickname is cleared and the query goes out with
                    // type "3", an empty list and the migu listener.
                    reqManager.qryVipinfo("3", new ArrayList<Vipreqinfo>(), miguVipInfoListener);
                }
            }
        } else {
            // Devices that are not Xiaowei never show the captain panel or the bind row.
            captainPanel.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offline view: the control row shows and the connect, power and headset rows are hidden.
     * showNetUnconnected also makes the bluetooth row visible.
     */
    private void showOfflineState() {
        // 设备未连接
        showNetUnconnected();
        controlLayout.setVisibility(View.VISIBLE);
        connectLayout.setVisibility(View.GONE);
        powerIcon.setVisibility(View.GONE);
        powerPercentView.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        // The phone network row appears only while the cloud socket is not in the Connected state;
        // any other state counts as not connected.
        if (CloudCmdManager.getInstance().getCloudSocketConnectState() != CloudConnector.ConnectState.Connected) {
            phoneNetLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are hidden first, then each model group gets its own set of power, headset and connect
     * rows. Models not named in the checks fall to the last branch.
     */
    private void updateModelLayout() {
        bluetoothLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        phoneNetLayout.setVisibility(View.GONE);
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(vboxType)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(vboxType)
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(vboxType)) {
            connectLayout.setVisibility(View.GONE);
            powerIcon.setVisibility(View.VISIBLE);
            powerPercentView.setVisibility(View.VISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(vboxType) ||
                QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(vboxType)) {
            connectLayout.setVisibility(View.GONE);
            powerIcon.setVisibility(View.GONE);
            powerPercentView.setVisibility(View.GONE);
            headsetLayout.setVisibility(View.GONE);
        } else {
            // 其它设备
            connectLayout.setVisibility(View.VISIBLE);
            powerIcon.setVisibility(View.GONE);
            powerPercentView.setVisibility(View.GONE);
            headsetLayout.setVisibility(View.GONE);
        }
    }

    private void updateConnectionLayout(boolean isConnected) {
        // In blue headset mode the device link is not checked; the bluetooth and phone network
        // rows follow only isConnected.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (isConnected) {
                bluetoothLayout.setVisibility(View.GONE);
                phoneNetLayout.setVisibility(View.GONE);
            } else {
                bluetoothLayout.setVisibility(View.VISIBLE);
                phoneNetLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // When the phone is connected, controlLayout shows only while the device itself is not
            // linked.
            if (isConnected) {
                bluetoothLayout.setVisibility(View.GONE);
                // 手机网络
                phoneNetLayout.setVisibility(View.GONE);
                // 连接网络
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    //设备已连接
                    controlLayout.setVisibility(View.GONE);
                } else {
                    //设备未连接
                    showNetUnconnected();
                    controlLayout.setVisibility(View.VISIBLE);
                }
            } else {
                showNetUnconnected();
                // 手机网络
                phoneNetLayout.setVisibility(View.VISIBLE);
                // 连接网络
                if (CloudCmdManager.getInstance().isDesConnected()) {
                    //已连接
                    controlLayout.setVisibility(View.GONE);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                //隐藏倒计时提示语
                resetHintTitle();
            }
        }
    }

    private void showNetUnconnected() {
        bluetoothLayout.setVisibility(View.VISIBLE);
        // Captain devices get their own text and keep the change-network row INVISIBLE, so it
        // still takes up layout space.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            firmwareTextView.setText(getStringOrEmpty(R.string.captain_net_un_connect));
            changeNetworkLayout.setVisibility(View.INVISIBLE);
        } else {
            firmwareTextView.setText(getStringOrEmpty(R.string.click_help_linknet));
            changeNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetHintTitle() {
        // The pending countdown is removed first so it cannot overwrite the title right after it
        // has been restored.
        messageHandler.removeCallbacks(countdownRunnable);
        setAllTexts(currentTitle);
    }

    private void onVboxStateChanged(VboxState vboxState) {
        // Power readings are applied only to models whose layout made the power view visible, see
        // updateModelLayout.
        if (powerPercentView.getVisibility() == View.VISIBLE) {
            updatePowerState(vboxState);
        }

        // 状态 6 为休眠
        if (vboxState.getStatemode() == 6) {
            // Only mode 6 counts as asleep; every other mode is stored as -1, so lastSleepState
            // and currentSleepState only ever compare 6 against -1 after the first update.
            currentSleepState = 6;
        } else {
            currentSleepState = -1;
        }
        // While canRefresh is false, lastSleepState is not updated either. A sleep change that
        // arrives during the lock is therefore still seen as a change on the first state after
        // unlockRunnable runs.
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

    /**
     * getString needs the fragment to be attached to an activity. When it is not, this returns an
     * empty string instead of calling it.
     */
    private String getStringOrEmpty(int resId) {
        String s = "";
        if (isAdded()) {
            s = getString(resId);
        }
        return s;
    }

    /**
     * Both the device link and the phone's own network must be up. If either one is down the
     * layouts leave connectLayout as it was.
     */
    private boolean isNetworkReady() {
        return CloudCmdManager.getInstance().isDesConnected() &&
                NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect();
    }

    /**
     * Each show*Layout method makes its own row visible and hides the other function rows. It then
     * sets currentTitle, which resetHintTitle later restores.
     */
    private void showTimedLayout() {
        bluetoothLayout2.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        // connectLayout is only ever made visible here, never hidden. When the network is not
        // ready it keeps whatever visibility it had before.
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showTimedRepeatLayout() {
        bluetoothLayout2.setVisibility(View.VISIBLE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showTimedRepeatQueryLayout() {
        bluetoothLayout2.setVisibility(View.VISIBLE);
        afantyUniqueFeaturesLayout.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        ApplicationPrefsManager.getInstance().getBindPhone();
        // The mapped id is requested only while the map is still empty and device ids are stored,
        // so revisiting this layout does not send the query again.
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    /**
     * Unlike the other layouts this one leaves headsetLayout, connectLayout and the title
     * unchanged.
     */
    private void showIdleLayout() {
        captainFunctionLayout.setVisibility(View.VISIBLE);
        bluetoothLayout2.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
    }

    private void showTimedQueryLayout() {
        bluetoothLayout2.setVisibility(View.VISIBLE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    private void showSonyAutoLayout() {
        itemLayout44.setVisibility(View.VISIBLE);
        callLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
        String mIdentySela = ApplicationPrefsManager.getInstance().getVboxIds();
        if (mappedIdMap.size() == 0 && !TextUtils.isEmpty(mIdentySela)) {
            reqManager.queryMappedId("4", "1", mIdentySela, mappedIdListener);
        }
    }

    private void showSonyStopLayout() {
        callLayout.setVisibility(View.VISIBLE);
        itemLayout44.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showAutoShutoffLayout() {
        autoShutoffLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        // On TFYouth devices both sub rows of auto shutoff are hidden; on all other devices both
        // are shown.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth()) {
            autoShutoffFirstLayout.setVisibility(View.GONE);
            autoShutoffSecondLayout.setVisibility(View.GONE);
        } else {
            autoShutoffFirstLayout.setVisibility(View.VISIBLE);
            autoShutoffSecondLayout.setVisibility(View.VISIBLE);
        }
        // In the auto shutoff layouts the headset row, not the connect row, depends on the network
        // being ready; connectLayout is always hidden here.
        if (isNetworkReady()) {
            headsetLayout.setVisibility(View.VISIBLE);
        }
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showAutoShutoffCycleLayout() {
        a3FunctionLayout.setVisibility(View.VISIBLE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            headsetLayout.setVisibility(View.VISIBLE);
        }
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showAutoStopLayout() {
        autoStopLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_stop_sony);
        setAllTexts(currentTitle);
    }

    private void showShutoffTimeLayout() {
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.VISIBLE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showDelayLayout() {
        delayLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showAutoShutoffSimpleLayout() {
        autoShutoffLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        currentTitle = getStringOrEmpty(R.string.auto_shutoff);
        setAllTexts(currentTitle);
    }

    private void showScheduleLayout() {
        dormancyLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    private void showStopTimerLayout() {
        edifierS2000FunctionLayout.setVisibility(View.VISIBLE);
        a3FunctionLayout.setVisibility(View.GONE);
        autoStopLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        blueheadsetFunctionLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        if (isNetworkReady()) {
            connectLayout.setVisibility(View.VISIBLE);
        }
        currentTitle = getStringOrEmpty(R.string.timed);
        setAllTexts(currentTitle);
    }

    /**
     * Used for requests whose result, failure or error needs no handling; all three callbacks do
     * nothing.
     */
    ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> reponseEntity) {
        }

        @Override
        public void onFail(ResponseEntity<NullResult> reponseEntity) {
        }

        @Override
        public void onError(VolleyError e) {
        }
    };

    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the window in which onVboxStateChanged leaves the sleep panel alone.
            canRefresh = true;
        }
    };

    Runnable retryMappedIdTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            // retryCount is bumped before the check, so runs 1 to 5 each send a query and every
            // later run does nothing until onResume sets the count back to 0.
            if (retryCount <= 5) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

    private void onVboxSelected(VboxDetaiList detail) {

        setPaopaoLayoutHeight(detail.mode);

        // The version is looked up by the device's vbox key as it was cached in
        // QueryVboxDeviceInfoMgr.
        currentVersion = QueryVboxDeviceInfoMgr.getInstance().mVboxSnVersion.get(detail.vbox);

        LogUtil.d("gys", "initSelect   mCurrentVersion = " + currentVersion);
        // The stored and cached version strings are blanked here so the previous device's versions
        // are not shown while the new device's info is still being fetched.
        ApplicationPrefsManager.getInstance().saveVboxVersion("");
        // Removing before adding keeps a single registration of linkStateObserver when the same or
        // another device is selected again.
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        // Per-device counters start from zero so values from the previously selected device are
        // not carried over.
        powerVoltageSum = 0;
        pendingCount = 0;
        // 0 matches neither 6 nor -1, so the first state from the newly selected device always
        // counts as a change and sets the sleep panel once.
        lastSleepState = 0;
        CloudCmdManager.getInstance().setVboxRingVersion("");
        CloudCmdManager.getInstance().setVboxVersion("");
        CloudCmdManager.getInstance().setVboxTTSVersion("");
        CloudCmdManager.getInstance().setVboxRomVersion("");
        ApplicationPrefsManager.getInstance().saveIdentification(detail.vbox, false);
        ApplicationPrefsManager.getInstance().saveNowVboxId(detail.vboxid);
        QueryVboxDeviceInfoMgr.getInstance().setDetaiList(detail);
        // The listener is set before connectCloud so the connect result for this device reaches
        // socketConnectListener.
        CloudCmdManager.getInstance().setSocketConnectListener(socketConnectListener);
        CloudCmdManager.getInstance().connectCloud(detail.vbox, detail.vboxid, ApplicationPrefsManager.getInstance().getUserId(), false);
        CloudCmdManager.getInstance().requestVboxInfo();
        deviceNameText.setText(detail.nickname);
        reqManager.qryNewInstruction(instructionListener);
        // The mapped id is queried only for Afanty or Captain devices, and only when no app id is
        // stored yet.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) && StringUtil.isBlank(ApplicationPrefsManager.getInstance().getMapAppid())) {
            reqManager.queryMappedId("1", "1", "", mappedIdListener);
        }

    }
}

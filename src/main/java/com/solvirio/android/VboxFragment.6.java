package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.PowerPercentView;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.utils.ble.BluetoothLeController;

import java.util.ArrayList;

// Sets up the vbox screen's views, listeners and location updates, switches the layout to match
// the vbox type, and picks the frame.
public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {
    AudioManager audioManager;
    LocationClient locationClient = null;
    LocationReceiver locationListener = null;
    private View rootView;
    private Animation exitAnimation, enterAnimation, exitAnimation2;
    private ReqManager reqManager;
    private ArrayList<VboxDetaiList> vboxDetailList;
    private ImageView headerImage, powerImage;
    private TextView infoTextView1, infoTextView2, infoTextView3, nickNameText, blueheadsetNetAgainText;
    private RelativeLayout powerLayout, bluetoothLayout, animatedPanelLayout, connectLayout, captainPanel, bindLayout, blueHeadsetLayout;
    private LinearLayout rowLayout1, paopaoLayout, phoneNetLayout, controlLayout, networkLayout;
    private PowerPercentView powerPercentView;
    private int screenHeight;
    private QueryVboxDeviceInfoMgr.VBOX_COLOR vboxColor;
    private ImageView powerIcon, powerIconView2, powerIconView3, powerIconView4, powerIconView5, commandCancelImage;
    private ImageView normalFrameImage, jdJoyFrameImage, sleepIconView4, colorIconView1, colorIconView2, colorIconView3;
    private ImageView colorIconView4, colorIconView5, colorIconView6, colorIconView7;
    private SimpleDraweeView avatarView;
    private TextView bjText, deviceNameText;
    private int screenWidth, normalState, alternateState;
    private RelativeLayout afantyCallLayout;
    private TextView firmwareTextView;
    private LinearLayout changeNetworkLayout;
    private TextView miguTextView, noVboxText;
    private ImageView txipcdTipImage;
    private int secondValue = 0, linkState = 0, sleepTime = 0;
    private boolean isInitialized = false;
    private int mappedIdRetryCount = 0;
    private String commandId = "", undefined = "";
    private String vboxType = "01";

    /**
     * The index is the power level, from 0 to 5. Any value outside that range would fall outside
     * the array.
     */
    int[] powerIconIds = {
            R.drawable.zero_power,
            R.drawable.one_power,
            R.drawable.two_power,
            R.drawable.three_power,
            R.drawable.fouth_power,
            R.drawable.five_power
    };
    /**
     * Holds four frames, indexed 0 to 3.
     */
    int[] sleepIconIds = {
            R.drawable.sleep1,
            R.drawable.sleep2,
            R.drawable.sleep3,
            R.drawable.sleep4
    };

    CloudConnector.SocketConnectListener socketConnectListener = new CloudConnector.SocketConnectListener() {
        @Override
        public void socketConntect(boolean status) {
            // Hands the connection status to the UI handler as message 100, so views are touched
            // only on the handler's thread.
            messageHandler.sendMessage(messageHandler.obtainMessage(100, status));
        }
    };

    /**
     * Used where the response does not matter; every outcome is ignored.
     */
    ReqManager.ReqListener<NullResult> nullResultListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> response) {}

        @Override
        public void onFail(ResponseEntity<NullResult> response) {}

        @Override
        public void onError(VolleyError error) {}
    };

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
            // The counter is incremented before the check, so a run happens on calls one to five
            // only and later runs do nothing. The counter is never reset here.
            mappedIdRetryCount++;
            if (mappedIdRetryCount <= 5) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };

    private BlueConnectController.RecordStateListener recordStateListener = new BlueConnectController.RecordStateListener() {
        @Override
        public void onInitSuccess() {}

        @Override
        public void onHeadsetConnected() {}

        // Only a headset disconnect changes the UI, bringing back the headset connect prompt.
        @Override
        public void onHeadsetDisconnected() {
            showBlueHeadsetLayout();
        }

        @Override
        public void onInitFailed() {}
    };

    long lastTimeMillis = 0L;

    /**
     * Hides every frame and overlay first so that only the one matching the type ends up visible.
     * The five named types also save their name through saveMrzz. JD Joy saves nothing, and every
     * other value saves NORMAL.
     */
    private void showFrameForType(String type) {
        normalFrameImage.setVisibility(View.GONE);
        jdJoyFrameImage.setVisibility(View.GONE);
        sleepIconView4.setVisibility(View.GONE);
        colorIconView1.setVisibility(View.GONE);
        colorIconView2.setVisibility(View.GONE);
        colorIconView3.setVisibility(View.GONE);
        colorIconView4.setVisibility(View.GONE);
        colorIconView5.setVisibility(View.GONE);
        headerImage.setVisibility(View.INVISIBLE);
        colorIconView6.setVisibility(View.GONE);
        colorIconView7.setVisibility(View.GONE);

        if (StringUtil.equalsIgnoreCase(type, "JUXING")) {
            colorIconView1.setVisibility(View.VISIBLE);
            colorIconView7.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("JUXING");
        } else if (StringUtil.equalsIgnoreCase(type, "MALAOSHI")) {
            colorIconView2.setVisibility(View.VISIBLE);
            colorIconView7.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("MALAOSHI");
        } else if (StringUtil.equalsIgnoreCase(type, "ZHAOTIANYU")) {
            colorIconView3.setVisibility(View.VISIBLE);
            colorIconView7.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("ZHAOTIANYU");
        } else if (StringUtil.equalsIgnoreCase(type, "ZHOUZHENGNAN")) {
            colorIconView4.setVisibility(View.VISIBLE);
            colorIconView7.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("ZHOUZHENGNAN");
        } else if (StringUtil.equalsIgnoreCase(type, "MENGYE")) {
            colorIconView5.setVisibility(View.VISIBLE);
            colorIconView7.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("MENGYE");
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsJdJoy()) {
            jdJoyFrameImage.setVisibility(View.VISIBLE);
            colorIconView6.setVisibility(View.VISIBLE);
        } else {
            normalFrameImage.setVisibility(View.VISIBLE);
            ApplicationPrefsManager.getInstance().saveMrzz("NORMAL");
            headerImage.setVisibility(View.VISIBLE);
            colorIconView6.setVisibility(View.VISIBLE);
        }

        // Xyyh is checked after the frame chain, so it adds its own frame and hides the header
        // whatever type matched. It also resizes the bubble area, which assumes the header has
        // already been measured.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXyyh()) {
            sleepIconView4.setVisibility(View.VISIBLE);
            colorIconView6.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.INVISIBLE);
            showSonyStopLayout();
            setPaopaoLayoutHeight(alternateState);
        }
    }

    /**
     * Registers the cloud, device-type, account and Bluetooth listeners, then starts the first
     * requests. vboxDetailList and vboxColor are set after getUserVboxList is sent, so a response
     * callback must not rely on them having been reset yet.
     */
    private void initCloudAndLocation() {
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        // Sleep time and wake word are requested only for devices that are not Captain.
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            CloudCmdManager.getInstance().requestVboxSleepTime();
            CloudCmdManager.getInstance().requestVboxWakeWord();
        }

        QueryVboxDeviceInfoMgr.getInstance().addListener(vboxTypeListener);
        listenerManager.register(this);
        reqManager = new ReqManager();
        reqManager.getUserVboxList(userVboxListener);
        vboxDetailList = new ArrayList<>();
        vboxColor = QueryVboxDeviceInfoMgr.VBOX_COLOR.DINGDONG_BLACK;
        reqManager.qryBindAccs(accountRegisterListener);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        BlueConnectController.getInstance().addBlueListener(recordStateListener);

        locationListener = new LocationReceiver();
        locationClient = ChatApplication.locationClient;
        // Uses the shared application LocationClient. The listener registered here stays on that
        // shared client until it is unregistered.
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // Asks for a location every 10000 ms (10 s) in bd09ll coordinates, with address details
        // and GPS enabled.
        option.setScanSpan(10000);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.disableCache(false);
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void showXwInitDialog() {
        VboxTipDialog dialog = new VboxTipDialog(getActivity());
        dialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                String content = ApplicationPrefsManager.getInstance().getQQInfo();
                UserProfile userProfile = JsonUtil.fromJson(content, UserProfile.class);
                // A missing profile or a blank token sends the user to binding first. Only a
                // profile with a non-blank token goes straight to activation.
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
        // The dialog is shown only while the activity is not finishing. Its text is set after
        // show().
        if (!getActivity().isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.initData(getStringOrEmpty(R.string.xw_init_tip), getStringOrEmpty(R.string.xw_init_yes), getStringOrEmpty(R.string.xw_init_no));
        }
    }

    private void initViews() {
        firmwareTextView = (TextView) rootView.findViewById(R.id.vbox_unlink_tip_text);
        changeNetworkLayout = (LinearLayout) rootView.findViewById(R.id.linerChangNetwork);
        headerImage = (ImageView) rootView.findViewById(R.id.vbox_main_layout);
        networkLayout = (LinearLayout) rootView.findViewById(R.id.paopao_title);
        networkLayout.setOnClickListener(this);
        paopaoLayout = (LinearLayout) rootView.findViewById(R.id.vbox_paopao);
        afantyCallLayout = (RelativeLayout) rootView.findViewById(R.id.afanty_call);
        afantyCallLayout.setOnClickListener(this);
        infoTextView3 = (TextView) rootView.findViewById(R.id.base_title_change);
        powerImage = (ImageView) rootView.findViewById(R.id.base_title_add);
        infoTextView3.setOnClickListener(this);
        powerImage.setOnClickListener(this);
        deviceNameText = (TextView) rootView.findViewById(R.id.base_title_no);
        deviceNameText.setOnClickListener(this);
        connectLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_vbox_sleep);
        rowLayout1 = (LinearLayout) rootView.findViewById(R.id.vbox_sleep_layout);
        infoTextView2 = (TextView) rootView.findViewById(R.id.sleep_vbox_text);
        powerIconView3 = (ImageView) rootView.findViewById(R.id.sleep_z_img);
        powerIconView2 = (ImageView) rootView.findViewById(R.id.sleep_vbox_bg);

        connectLayout.setOnClickListener(this);
        rowLayout1.setOnClickListener(this);
        infoTextView2.setOnClickListener(this);
        powerIconView3.setOnClickListener(this);
        powerIconView2.setOnClickListener(this);

        powerIconView4 = (ImageView) rootView.findViewById(R.id.vbox_sleep_blear);
        powerIconView5 = (ImageView) rootView.findViewById(R.id.sleep_blear_matte);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.vbox_sleep_blear_drawee);
        rootView.findViewById(R.id.help_captain).setOnClickListener(this);
        avatarView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.miband_pop_icon)).build());

        infoTextView1 = (TextView) rootView.findViewById(R.id.vbox_vbox_net_again);
        infoTextView1.setText(Html.fromHtml("<u>" + getStringOrEmpty(R.string.link_net) + "</u>"));
        infoTextView1.setOnClickListener(this);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.vbox_vbox_unlink_layout);
        phoneNetLayout = (LinearLayout) rootView.findViewById(R.id.phone_net_layout);
        bluetoothLayout = (RelativeLayout) rootView.findViewById(R.id.un_connect);
        powerIcon = (ImageView) rootView.findViewById(R.id.vbox_power_img);
        powerPercentView = (PowerPercentView) rootView.findViewById(R.id.vbox_power_percent);
        float screenWidth = DensityUtils.getScreenSize(getActivity())[0];
        // Scales the power view against a 1080 px wide reference. A 720 px wide screen gives 1.5,
        // and a 1440 px wide screen gives 0.75.
        float scaleY = 1080.0f / screenWidth;
        powerPercentView.setScaleSize(scaleY);
        powerLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_vbox_power);
        animatedPanelLayout = (RelativeLayout) rootView.findViewById(R.id.vbox_bj);
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.command_exit_anim);
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.command_enter_anim);
        animatedPanelLayout.startAnimation(enterAnimation);
        commandCancelImage = (ImageView) rootView.findViewById(R.id.command_cancel);
        commandCancelImage.setOnClickListener(this);
        bjText = (TextView) rootView.findViewById(R.id.vbox_bj_text);
        animatedPanelLayout.setOnClickListener(this);
        normalFrameImage = (ImageView) rootView.findViewById(R.id.frame_normal);
        jdJoyFrameImage = (ImageView) rootView.findViewById(R.id.frame_jd_joy);
        sleepIconView4 = (ImageView) rootView.findViewById(R.id.frame_xyyh);
        colorIconView1 = (ImageView) rootView.findViewById(R.id.frame_ming_juxing);
        colorIconView2 = (ImageView) rootView.findViewById(R.id.frame_ming_malaoshi);
        colorIconView3 = (ImageView) rootView.findViewById(R.id.frame_ming_zhaotianyu);
        colorIconView4 = (ImageView) rootView.findViewById(R.id.frame_ming_zhouzhengnan);
        colorIconView5 = (ImageView) rootView.findViewById(R.id.frame_ming_mengye);
        colorIconView6 = (ImageView) rootView.findViewById(R.id.vbox_vbox_sleep_image);
        colorIconView7 = (ImageView) rootView.findViewById(R.id.vbox_vbox_sleep_image_mrzz);
        // Until the layout listener runs, the normal frame is shown and the header is left
        // invisible.
        normalFrameImage.setVisibility(View.VISIBLE);
        headerImage.setVisibility(View.INVISIBLE);
        captainPanel = (RelativeLayout) rootView.findViewById(R.id.xw_action_layout);
        captainPanel.setOnClickListener(this);
        captainPanel.setVisibility(View.GONE);
        nickNameText = (TextView) rootView.findViewById(R.id.wx_action_nickname);
        miguTextView = (TextView) rootView.findViewById(R.id.tv_vip_state);
        txipcdTipImage = (ImageView) rootView.findViewById(R.id.xw_qq_logo);
        bindLayout = (RelativeLayout) rootView.findViewById(R.id.migu_action_layout);
        noVboxText = (TextView) rootView.findViewById(R.id.tv_migu_state);
        blueheadsetNetAgainText = (TextView) rootView.findViewById(R.id.vbox_vbox_net_again_blueheadset);
        blueheadsetNetAgainText.setText(Html.fromHtml("<u>" + getStringOrEmpty(R.string.go_conn) + "</u>"));
        blueheadsetNetAgainText.setOnClickListener(this);
        blueHeadsetLayout = (RelativeLayout) rootView.findViewById(R.id.un_connect_blueheadset);
        blueHeadsetLayout.setVisibility(View.GONE);
        // Must run after headerImage and networkLayout are found, because the listener reads both.
        setupLayoutListener();
        initMenuViews();
    }

    /**
     * Reads the saved vbox type and picks the matching timer layout, color set and bubble height.
     * Only the first matching type applies. XDF, Afanty, Doctor and Xincheng use the shorter
     * alternateState; the others use normalState.
     */
    private void refreshVboxLayout() {
        vboxType = ApplicationPrefsManager.getInstance().getVboxType();
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(vboxType)) {
            showAutoShutoffLayout();
            setYouthQ1Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(vboxType)) {
            hideSleepPanel();
            showAutoShutoffLayout();
            setYouthQ3Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong(vboxType)) {
            showTimedRepeatLayout();
            setDingDongColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(vboxType)) {
            showAutoShutoffSimpleLayout();
            setOl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(vboxType)) {
            showScheduleLayout();
            setEdifierColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(vboxType)) {
            showStopTimerLayout();
            setEdifierS2000Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF(vboxType)) {
            showTimedLayout();
            setDingDongColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(alternateState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(vboxType)) {
            showShutoffTimeLayout();
            setHl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(vboxType)) {
            showDelayLayout();
            setHl02Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(vboxType)) {
            hideSleepPanel();
            showAutoShutoffLayout();
            setCl01Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(vboxType)) {
            hideSleepPanel();
            showAutoShutoffCycleLayout();
            setA3Color(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(vboxType)) {
            hideSleepPanel();
            showAutoStopLayout();
            setSonyColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(vboxType)) {
            hideSleepPanel();
            showTimedRepeatLayout();
            setBatmanColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(vboxType)) {
            hideSleepPanel();
            showTimedRepeatQueryLayout();
            setAfantyColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(alternateState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(vboxType)) {
            hideSleepPanel();
            showTimedQueryLayout();
            setDoctorColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(alternateState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(vboxType)) {
            hideSleepPanel();
            showSonyAutoLayout();
            setXinchengColor(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(alternateState);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBlueheadset(vboxType)) {
            hideSleepPanel();
            showCardLayoutOnly();
            hideBlueLayouts();
            // The headset counts as connected only when both controllers agree. In that case every
            // disconnected hint is hidden; otherwise the headset hint is shown.
            if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BluetoothLeController.getInstance().connected) {
                bluetoothLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                blueHeadsetLayout.setVisibility(View.GONE);
            } else {
                blueHeadsetLayout.setVisibility(View.VISIBLE);
            }
            setSpeakerIcon(ApplicationPrefsManager.getInstance().getIdentification(false));
            setPaopaoLayoutHeight(normalState);
        }

        // The Xyyh check runs after the type chain and independently of it. When it matches, its
        // sleep-panel, stop layout and alternateState height override whatever the branch above
        // set.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXyyh()) {
            hideSleepPanel();
            showSonyStopLayout();
            setPaopaoLayoutHeight(alternateState);
        }
        // The header is made visible after every type branch. That includes the case where no
        // branch matched, in which the layout is left as initViews set it.
        headerImage.setVisibility(View.VISIBLE);
    }

    private void setupLayoutListener() {
        headerImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        // Removes the listener on the first layout pass so the measurements and
                        // the layout refresh happen once. Otherwise every relayout would call
                        // refreshVboxLayout again. removeOnGlobalLayoutListener exists only from
                        // API 16, so older devices use the deprecated name.
                        if (Build.VERSION.SDK_INT < 16) {
                            headerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            headerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        screenHeight = headerImage.getHeight();
                        screenWidth = headerImage.getWidth();
                        // Makes the background layout exactly as tall as the measured header
                        // image.
                        rootView.findViewById(R.id.vbox_bg_layout).getLayoutParams().height = headerImage.getHeight();

                        int screenHeight = PhoneUtil.getScreenHeight();
                        int myHeight = (int) getResources().getDimension(R.dimen.my_hegth);
                        int status_Bar = getStatusBarHeight();
                        // Derives the bubble area's height from what is left of the screen after
                        // the header, the network title row, the fixed my_hegth dimension and the
                        // status bar. For example, a 2340 px screen with a 1100 px header, 120 px
                        // title, 300 px my_hegth and 80 px status bar gives alternateState 740.
                        // The local screenHeight shadows the field here, so the header height has
                        // to be read through VboxFragment.this.
                        alternateState = screenHeight - VboxFragment.this.screenHeight - networkLayout.getHeight() - myHeight - status_Bar;
                        // normalState is the same space with the title row's height added back. In
                        // the example above that is 860. It is computed before the 180 dp floor
                        // below, so normalState is not raised by that floor.
                        normalState = alternateState + networkLayout.getHeight();
                        int paoheight = DensityUtils.dp2px(getActivity(), 180f);
                        // Sets a lower bound of 180 dp on alternateState so that short screens or
                        // tall headers never leave a zero or negative bubble height. Only
                        // alternateState is clamped; normalState can still be small or negative
                        // when the header fills the screen.
                        alternateState = alternateState > paoheight ? alternateState : paoheight;
                        // refreshVboxLayout and showLinkingState run only after the header has
                        // been measured. This is because setPaopaoLayoutHeight needs normalState
                        // and alternateState, which stay 0 until this listener fires.
                        refreshVboxLayout();
                        showLinkingState();
                    }
                });
    }

    /**
     * Shows the "linking" banner. It stops the panel's animation and detaches the click listeners
     * from the panel and the cancel icon, so taps do nothing until setClickListeners puts them
     * back.
     */
    private void showLinkingState() {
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
     * Applies the given pixel height to the bubble layout. Callers pass normalState or
     * alternateState.
     */
    private void setPaopaoLayoutHeight(int height) {
        int ping = PhoneUtil.getScreenWidth();
        int width = height;
        // On screens at least 1440 px wide, XDF devices take a further 200 px off the requested
        // height. A requested 740 becomes 540 in that case. Nothing here clamps the result, so it
        // can drop below the 180 dp floor.
        if (ping >= 1440 && QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()) {
            width -= 200;
        }
        android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) paopaoLayout.getLayoutParams();
        layoutParams.height = width;
        paopaoLayout.setLayoutParams(layoutParams);
    }
}

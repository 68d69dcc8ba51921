package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.PowerPercentView;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.activity.TimeFreeActivity;
import com.solvirio.android.activity.TimedDormancyActivity;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;
import com.solvirio.utils.ble.BluetoothLeController;

import java.util.ArrayList;
import java.util.Calendar;

public class VboxFragment extends BaseFragment implements View.OnClickListener, ChatApplication.CleanupListener {

    private int linkState = 0;
    private int secondValue = 0;
    private int sleepTime = 0;
    private int frameIndex = 0;
    /**
     * Six battery-level drawables, indexed 0 to 5 from empty to full. Index bounds are up to the
     * caller.
     */
    int[] powerDrawables = {com.solvirio.android.R.drawable.zero_power, com.solvirio.android.R.drawable.one_power,
            com.solvirio.android.R.drawable.two_power, com.solvirio.android.R.drawable.three_power,
            com.solvirio.android.R.drawable.fouth_power, com.solvirio.android.R.drawable.five_power};
    /**
     * Four frames for the sleep animation.
     */
    int[] sleepDrawables = {com.solvirio.android.R.drawable.sleep1, com.solvirio.android.R.drawable.sleep2,
            com.solvirio.android.R.drawable.sleep3, com.solvirio.android.R.drawable.sleep4};
    private RelativeLayout afantyCallLayout;
    private LinearLayout afantyUniqueFeaturesLayout;
    private LinearLayout autoStopLayout;
    private LinearLayout autoShutoffLayout;
    private LinearLayout delayLayout;
    private LinearLayout dormancyLayout;
    private LinearLayout edifierS2000FunctionLayout;
    private LinearLayout blueheadsetFunctionLayout;
    private LinearLayout captainFunctionLayout;
    private LinearLayout bluetoothLayout2;
    private LinearLayout a3FunctionLayout;
    private LinearLayout itemLayout12;
    private LinearLayout itemLayout44;
    private LinearLayout callLayout;
    private RelativeLayout blueHeadsetLayout;
    private RelativeLayout connectLayout;
    private RelativeLayout headsetLayout;
    private RelativeLayout bluetoothLayout;
    private LinearLayout controlLayout;
    private RelativeLayout captainPanel;
    private RelativeLayout animatedPanelLayout;
    private LinearLayout networkLayout;
    private ReqManager reqManager;
    private ArrayList<VboxDetaiList> vboxDetailList;
    /**
     * Fire-and-forget listener whose outcome is ignored on success, failure and error.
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
    private ImageView headerImage;
    private ImageView powerImage;
    private TextView edifierS2000TimeSleepText;
    private PowerPercentView powerPercentView;
    private ImageView powerIcon;
    private TextView edifierTimeSleepText;
    private TextView nameTextView2;
    private TextView a3TimeSleepText;
    private TextView hl02TimeSleepText;
    private TextView nameTextView5;
    private TextView deviceText;
    /**
     * Re-enables refreshing when posted after a lock period.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };
    private int retryCount = 0;
    /**
     * Each run counts one attempt and sends queryMappedId only while retryCount is at most 5. The
     * sixth and later runs are no-ops until retryCount is reset.
     */
    Runnable retryMappedIdTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount <= 5) {
                reqManager.queryMappedId("1", "1", "", mappedIdListener);
            }
        }
    };
    private boolean bindingInProgress = false;
    private String currentTitle = "";
    private String commandId = "";
    private String currentVersion = "";
    private String firmwareVersion = "";

    //打开定时设置Activity
    private void onTimingClick() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.phone_net_unlinked));
            return;
        }
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        // Every check below needs the device connected. A captain skips the version,
        // learning-mode, call and firmware checks and goes straight to the time-free screen.
        if (CloudCmdManager.getInstance().isDesConnected()) {
            // 如果是队长则不需要判断版本
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
                Intent intent = new Intent(getContext(), TimeFreeActivity.class);
                startActivity(intent);
                return;
            }
            // With no cached version, a fresh device-info request is sent and the user must tap
            // again. The gate runs before parseInt, so an empty string never reaches it.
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
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01()) {
                // OL01 needs a firmware number above 100056. A blank firmwareVersion is refused
                // too. The number is parseInt of the digits taken from the string, so a string
                // with no digits or more digits than an int holds throws here.
                if (StringUtil.isBlank(firmwareVersion) || (StringUtil.isNotBlank(firmwareVersion) && Integer.parseInt(Util.getNumFromString(firmwareVersion)) <= 100056)) {
                    ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_version_low));
                    return;
                }
            }
            // Version strings are compared by their extracted digits as one integer. The 312130
            // and 322424 cut-offs below depend on that digit form.
            String numFromString = Util.getNumFromString(version);
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() ||
                    QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {
                // Doctor devices always open the dormancy screen, whatever their version. Only the
                // other three types use the 312130 cut-off.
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
        // linkState, secondValue and sleepTime under the extras "minute", "second" and
        // "sleeptime".
        if (CloudCmdManager.getInstance().mVboxIsSleep) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_offline_sleep));
        } else {
            Intent intent = new Intent(getActivity(), VboxTimingActivity.class);
            intent.putExtra("minute",linkState);
            intent.putExtra("second",secondValue);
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

    /**
     * Writes the same text into every model-specific label, so whichever layout is visible shows
     * it.
     */
    private void setAllTexts(String text){
        deviceText.setText(text);
        nameTextView5.setText(text);
        edifierTimeSleepText.setText(text);
        edifierS2000TimeSleepText.setText(text);
        hl02TimeSleepText.setText(text);
        a3TimeSleepText.setText(text);
        nameTextView2.setText(text);
    }

    /**
     * Both URLs carry sn, publishver, userid, province and city. The webview variant also adds
     * isnew=1 and uuid=commandId. Values are concatenated without URL encoding.
     */
    private void openVoiceHelp(boolean isWebview) {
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
        // Hides the animated panel after the help page starts.
        animatedPanelLayout.setVisibility(View.GONE);
    }

    // 开放平台home页
    private void openPlatformHome() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.phone_net_unlinked));
            return;
        }

        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.vbox_offline_forbiden));
            return;
        }
        String version = ApplicationPrefsManager.getInstance().getVboxVersion();
        // The device-info request goes out even when currentVersion can still satisfy the check
        // below.
        if (TextUtils.isEmpty(version)) {
            CloudCmdManager.getInstance().requestVboxInfo();
        }
        // Proceeds if either the stored version or currentVersion is non-blank. When both are
        // present, currentVersion wins. When only currentVersion is blank, the stored version is
        // used.
        if (StringUtil.isBlank(version) && StringUtil.isBlank(currentVersion)) {
            ToastUtil.toast(getStringOrEmpty(com.solvirio.android.R.string.no_qry_vbox_version));
            return;
        }
        if (StringUtil.isNotBlank(version) && StringUtil.isNotBlank(currentVersion)) {
            version = currentVersion;
        }
        // Parse failures of the version digits land in the catch, and no screen opens and no toast
        // shows.
        try {
            // Firmware at or above 300257 always opens the platform home. Below it, only youth, A3
            // and SONY devices are let in, each from its own minimum.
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
        CloudCmdManager.getInstance().mIsShowUpdate = false;
        // With no available SN, the link-network start screen opens. Otherwise the find screen
        // opens with back navigation allowed. mIsShowUpdate is cleared in both cases.
        if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
            startActivity(new Intent(getActivity(), YouthLinkNetStart.class));
        } else {
            CloudCmdManager.getInstance().mIsShowUpdate = false;
            Intent intent = new Intent(getActivity(), FindVboxActivity.class);
            intent.putExtra("canback", true);
            startActivity(intent);
        }
    }

    /**
     * Shows only the Bluetooth headset function panel and hides every other device-specific
     * layout.
     */
    private void showCardLayoutOnly() {
        blueheadsetFunctionLayout.setVisibility(View.VISIBLE);
        captainFunctionLayout.setVisibility(View.GONE);
        afantyUniqueFeaturesLayout.setVisibility(View.GONE);

        autoStopLayout.setVisibility(View.GONE);
        a3FunctionLayout.setVisibility(View.GONE);
        delayLayout.setVisibility(View.GONE);
        bluetoothLayout2.setVisibility(View.GONE);
        itemLayout12.setVisibility(View.GONE);
        autoShutoffLayout.setVisibility(View.GONE);
        dormancyLayout.setVisibility(View.GONE);
        edifierS2000FunctionLayout.setVisibility(View.GONE);
        afantyCallLayout.setVisibility(View.GONE);
        itemLayout44.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        captainPanel.setVisibility(View.GONE);
    }

    private boolean isRequesting = false;

    /**
     * Receives location updates and stores the current location.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Location fields and the AIUI params are updated only when longitude or latitude
            // differ, compared as strings. A repeat fix with the same coordinates changes nothing
            // there.
            if (!StringUtil.equalsIgnoreCase(BlueConnectController.getInstance().mLongitude, String.valueOf(location.getLongitude()))
                    || !StringUtil.equalsIgnoreCase(BlueConnectController.getInstance().mLatitude, String.valueOf(location.getLatitude()))) {
                //位置发生变化，设置本机位置
                BlueConnectController.getInstance().mCity = location.getCity();
                BlueConnectController.getInstance().mLongitude = String.valueOf(location.getLongitude());
                BlueConnectController.getInstance().mLatitude = String.valueOf(location.getLatitude());
                LogUtil.d("VboxFragment", location.getCity() + " , " +location.getLongitude()+ " , " +location.getLatitude());
                // AIUI params are re-sent only when a Bluetooth headset is both linked and
                // selected.
                if (BlueConnectController.getInstance().mIsLinkBlueHeadset && BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    AiuiController.getInstance().setParamsMsg();
                }
            }
            String localStr = "";
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + location.getCity());
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + String.valueOf(location.getLatitude()));
            LogUtil.d("dadianhua", "localStr = " + "onReceiveLocation " + String.valueOf(location.getLongitude()));
            // The location is saved to prefs only when a city was resolved. A fix without a city
            // leaves the previously saved info in place.
            if (StringUtil.isNotBlank(location.getCity())) { //获取到城市
                // The city is passed in three of the constructor's positions. getAddress() is
                // dereferenced here, so this step relies on it being non-null whenever a city is
                // present.
                LocationPoiInfo locInfo = new LocationPoiInfo("音箱", location.getCity(), location.getProvince(),
                        location.getCity(), location.getDistrict(), location.getStreet(), location.getStreetNumber(), location.getAddress().country,
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location.getCity());
                localStr = JsonUtil.toJson(locInfo, LocationPoiInfo.class);
                ApplicationPrefsManager.getInstance().saveLocalInfo(localStr);
                LogUtil.d("dadianhua", "localStr = " + localStr);
            }
        }
    }

    private int locationRequestCode = 2;

    private void openLocationSettings() {
        Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(mIntent, locationRequestCode);
    }

    private void showTitleDialog(final String title) {
        // Errors while building or showing the dialog are printed and swallowed, for example when
        // getActivity() returns null after a detach. The dialog cannot be dismissed by tapping
        // outside, so OK is the way out.
        try {
            CustomDialog.init().setLayoutId(com.solvirio.android.R.layout.dialog_with_title_content_one_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, final BaseCustomDialog dialog1) {
                            holder.setText(com.solvirio.android.R.id.tv_title, title);

                            holder.setOnClickListener(com.solvirio.android.R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses before opening the settings screen, whose result
                                    // returns under locationRequestCode (2).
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
        // A true result means a request was accepted under 2 s ago, so this call is dropped. This
        // also limits the re-request made from the rationale dialog's authorize button.
        if (checkLocationInterval()) {
            return;
        }

        PermissionHelper.with(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).request(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {
                LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);

                // Granted sets the BLE controller's permission flag. Always-denied offers the
                // system settings dialog. A plain denial shows the rationale dialog, whose
                // authorize button asks again.
                if (isGranted) {
                    BluetoothLeController.getInstance().setLocationPermissionGranted(true);
                    LogUtil.d("AndPermission", "0");
                } else if (hasAlwaysDenied) {
                    LogUtil.d("AndPermission", "1");
                    PermissionHelper.showSettingsDialog(PermissionMessages.LOCATION_SETTINGS_TIP, getActivity()
                            .getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
                        @Override
                        public void onRevokeResult(boolean isRevoked) {
                            LogUtil.d("AndPermission", "2");
                            if (!isRevoked) {
                                LogUtil.d("AndPermission", "3");
                                return;
                            } else {
                                // isRequesting is set only when the settings dialog reports a
                                // revoke. The plain-denial path clears it.
                                isRequesting = true;
                                LogUtil.d("AndPermission", "4");
                            }
                        }
                    });
                } else {
                    LogUtil.d("AndPermission", "5");
                    isRequesting = false;
                    PermissionHelper.showRationaleDialog(PermissionMessages.LOCATION_REQUEST_TIP, getActivity()
                            .getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
                        @Override
                        public void onAuthorize() {
                            // Recurses through the same 2 s debounce, so an authorize tap less
                            // than 2 s after the first request does nothing.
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

    /**
     * Counts location as on if either the network or the GPS provider is enabled. Any exception,
     * such as a null LocationManager, yields false.
     */
    public static final boolean isLocationEnabled(Context context) {
        boolean enabled;
        try {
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

    private long lastClickTime2 = 0;

    /**
     * Debounce for the location permission request. It returns false and records the time when
     * more than 2000 ms have passed since the last accepted call. Within 2 s it returns true
     * without moving the mark, so a burst of taps is measured from the first accepted one.
     */
    public boolean checkLocationInterval() {
        long now = Calendar.getInstance().getTimeInMillis();
        if ((now - this.lastClickTime2) > 2000L) {
            lastClickTime2 = now;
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

    /**
     * The argument is ignored, and the header always gets the same speaker drawable.
     */
    private void setSpeakerIcon(String fileImageStr) {
        int speakerResId = com.solvirio.android.R.drawable.blueheadset_speeker;
        headerImage.setImageResource(speakerResId);
    }

    private void hideBlueLayouts() {
        bluetoothLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        powerIcon.setVisibility(View.GONE);
        powerPercentView.setVisibility(View.GONE);
        headsetLayout.setVisibility(View.GONE);
    }

    public void showBlueHeadsetLayout() {
        // Both the show and hide steps act only when the Bluetooth headset is the selected device.
        // Otherwise visibility is left as it is.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            blueHeadsetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBlueHeadsetLayout() {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            bluetoothLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            blueHeadsetLayout.setVisibility(View.GONE);
        }
    }

    long lastClickTime = 0;

    /**
     * Returns false, and records the time, only when less than 4000 ms have passed since the last
     * recorded call. Once 4 s go by it keeps returning true and never updates lastClickTime. With
     * lastClickTime at 0, the first call returns true.
     */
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

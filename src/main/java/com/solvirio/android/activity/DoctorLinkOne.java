/*
 * Collects the Wi-Fi name and password that a device link will use, and starts the next link step
 * with them. On creation it checks that GPS location is on and that fine-location permission is
 * held, and only then starts the BLE scan and a Wi-Fi scan. The SSID of the connected network, its
 * security type and any saved password are filled in by refreshCurrentWifi on resume and on
 * network-change events. Scan results are kept so that the confirm button can match the connected
 * SSID to a BSSID, warn about 5 GHz or Chinese names, save the password and pass everything to
 * DoctorLinkFour.
 */
package com.solvirio.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.utils.wifi.WifiEnabler;
import com.iflytek.utils.wifi.WifiScan;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.UnlinkWifiDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 链接设备的第一步 配置WIFI
 */
public class DoctorLinkOne extends BaseActivity implements View.OnClickListener, WifiEnabler.WifiEnablerListener,
        WifiScan.WifiScanListener {

    // Wifi相关
    private Handler handler;
    private WifiScan wifiScan;
    private WifiManager wifiManager;
    private WifiEnabler wifiEnabler;
    //系统扫描WIFI的结果
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Saved passwords keyed by SSID with surrounding quotes removed, loaded from preferences in
     * loadSavedWifiMap and rewritten in full on each saveWifiPassword.
     */
    private HashMap<String, String> wifiPasswordMap;
    /**
     * Starts true, but startWifiSetup calls togglePasswordVisibility once, so the screen opens
     * with the password shown as plain text and this flag set to false.
     */
    private boolean passwordHidden = true;
    //处理后的Bssid：去掉冒号，单位时前面补零
    private String bssid = "";
    //ELIAN用的原始Bssid
    private String elianBssid = "";
    //当前wifi的加密方式
    private String securityType = "";
    // 将要连接的wifi
    private ScanResult selectedScanResult = null;
    // 是否活动
    private boolean active = false;
    // 是否找到设备
    private boolean deviceFound = false;


    private EditText wifiNameEdit, wifiPassEdit;
    private TextView enterWifiButton, soundwaveHelp, enterWifiVideo, wifiNameIcon;
    private CheckBox elianCheckBox, bleCheckBox;


    private ImageView passHiddenIcon, soundwaveBack;

    // WIFI SECURITY TYPE
    private String wpaType = "WPA";
    private String eapType = "EAP";
    private String wepType = "WEP";
    private String noneType = "NONE";

    /**
     * Set from the connection info in refreshCurrentWifi.
     */
    private int ipAddress;
    /**
     * Registered in startWifiSetup and removed in onDestroy; of its callbacks only onNetWorkChange
     * does any work.
     */
    private NetWorkTypeObservable.NetWorkTypeObserver networkObserver = new NetWorkTypeObservable.NetWorkTypeObserver() {

        @Override
        public void onNetWorkException() {
        }

        @Override
        public void onNetWorkConnectError() {
        }

        @Override
        public void onNetWorkChange(int netType) {
            // Only netType 5 refreshes the displayed network; every other value is ignored.
            if (netType == 5) {
                refreshCurrentWifi();
            }

        }

        @Override
        public void onNetInterruption() {
        }
    };

    /**
     * Static, so the BleGatt reference outlives this activity; the listener added in
     * initBleAndWifi is removed in onDestroy.
     */
    private static BleGatt bleGatt;
    /**
     * Passed both to addListener and to init in initBleAndWifi; the find callback only sets
     * deviceFound and logs the serial number.
     */
    private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener() {
        @Override
        public void onInitResult(int result) {
            // The BLE scan starts only after init reports 0; any other result leaves it idle.
            if (result == 0) {
                LogUtil.e("DoctorLink", "AfantyLinkNetSearchActivity onInitResult");
                bleGatt.startScan();
            }
        }

        @Override
        public void onDeviceFind(BleDevice device) {
            LogUtil.e("DoctorLink", "AfantyLinkNetSearchActivity onDeviceFind =" + device.getSn());
            deviceFound = true;
        }

        @Override
        public void onWifiConnected() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onDeviceMsg(String msg) {
        }
    };


    /**
     * The layout must be set before initViews looks up the views, and startWifiSetup needs those
     * views because it toggles the password field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_wifi_pass_layout);
        initViews();
        startWifiSetup();

    }

    /**
     * The name field is disabled, so its text can only come from refreshCurrentWifi, which fills
     * it with the connected SSID.
     */
    private void initViews() {
        wifiNameEdit = (EditText) findViewById(R.id.wifi_name);
        wifiNameEdit.setEnabled(false);
        wifiPassEdit = (EditText) findViewById(R.id.wifi_pass);
        enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
        passHiddenIcon = (ImageView) findViewById(R.id.step2_pass_hidden);
        soundwaveHelp = (TextView) findViewById(R.id.soundwave_two_help);
        soundwaveBack = (ImageView) findViewById(R.id.soundwave_two_back);
        enterWifiVideo = (TextView) findViewById(R.id.enter_wifi_video);
        wifiNameIcon = (TextView) findViewById(R.id.enter_wifi_name_icon);
        wifiNameIcon.setVisibility(View.GONE);

        enterWifiVideo.setOnClickListener(this);
        soundwaveBack.setOnClickListener(this);
        soundwaveHelp.setOnClickListener(this);
        passHiddenIcon.setOnClickListener(this);
        enterWifiButton.setOnClickListener(this);

        elianCheckBox = (CheckBox) findViewById(R.id.checkBox_elian);
        bleCheckBox = (CheckBox) findViewById(R.id.checkBox_ble);
    }

    /**
     * The saved map is loaded before anything can call refreshCurrentWifi, which reads it to
     * prefill the password.
     */
    private void startWifiSetup() {
        loadSavedWifiMap();
        NetWorkTypeObservable.getNetWorkInstance().add(networkObserver);
        // Flips the field from its default masked state to plain text; see passwordHidden.
        togglePasswordVisibility();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With the GPS provider off, only a tip dialog is shown, and neither BLE nor Wi-Fi
        // scanning is started on this screen.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {

                LogUtil.d("DoctorLink", "有权限");

                initBleAndWifi();
            } else {

                LogUtil.d("DoctorLink", "没有权限");

                requestLocationPermission();
            }
        } else {
            showTipDialog(PermissionMessages.bluetoothLocationTip);
        }
    }

    /**
     * Can run from onCreate or from the permission callback, and a new WifiEnabler and WifiScan
     * are created on each call.
     */
    private void initBleAndWifi() {

        bleGatt = BleGatt.getInstance();
        bleGatt.addListener(bleListener);
        // Any exception thrown in the Wi-Fi setup below is caught and ignored, so a failure there
        // leaves wifiScan or wifiEnabler null and no scan running.
        bleGatt.init(this, bleListener);

        //开始扫描wifi

        try {
            handler = new Handler();
            wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            wifiEnabler = new WifiEnabler();
            wifiEnabler.initial(this, handler, wifiManager, this);
            wifiScan = new WifiScan();
            wifiScan.initial(this, handler, wifiManager, this);
            // If Wi-Fi is already on, the cached scan results are shown at once and a fresh scan
            // is started; otherwise enabling is requested, and onWifiEnabled starts the scan
            // later.
            if (wifiEnabler.isEnabled()) {
                updateScanResults(wifiScan.getScanResults());
                wifiScan.startScan();
            } else {
                wifiEnabler.enable();
            }
        } catch (Exception e) {
        }

    }

    /**
     * One-button dialog that shows the tip as its title and cannot be dismissed by tapping outside
     * it.
     */
    private void showTipDialog(String tip) {
        CustomDialog.init().setLayoutId(R.layout.dialog_with_title_content_one_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        holder.setText(R.id.tv_title, tip);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    /**
     * Set when the revoke dialog reports true, and read in onResume to ask for the permission
     * again once the activity is visible.
     */
    private boolean permissionGrantedPending = false;

    /**
     * On grant it runs initBleAndWifi. On a permanent denial it shows the revoke dialog. On an
     * ordinary denial it shows an explanation dialog whose authorize button calls this method
     * again, so the user may be asked repeatedly.
     */
    private void requestLocationPermission() {
        PermissionHelper.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}).setListener(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isGranted, boolean hasAlwaysDenied) {

                LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);

                if (isGranted) {
                    initBleAndWifi();
                    LogUtil.d("AndPermission", "0");
                } else {

                    // A permanent denial cannot be answered by asking again, so the dialog's
                    // result is only stored here and acted on in onResume.
                    if (hasAlwaysDenied) {
                        LogUtil.d("AndPermission", "1");
                        //权限撤销、复制、或者应用版本升级时出现 弹出dialog交互
                        PermissionHelper.showRevokeDialog(PermissionMessages.bluetoothLocationTip, getSupportFragmentManager(), new PermissionHelper.RevokeListener() {
                            @Override
                            public void onRevokeResult(boolean value) {
                                LogUtil.d("AndPermission", "2");
                                if (value) {
                                    permissionGrantedPending = true;
                                    LogUtil.d("AndPermission", "4");
                                } else {
                                    LogUtil.d("AndPermission", "3");
                                }
                            }
                        });
                    } else {
                        LogUtil.d("AndPermission", "5");
                        permissionGrantedPending = false;
                        PermissionHelper.showPermissionDialog(PermissionMessages.bluetoothLocationTip, getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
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
            }
        });

    }

    /**
     * 从本地文件中取出保存的WIFI和密码的map对象
     */
    private void loadSavedWifiMap() {
        // A blank stored string gives an empty map, so wifiPasswordMap is non-null after this call
        // when parsing succeeds.
        String json = ApplicationPrefsManager.getInstance().getUserWifiJsonStr();
        if (StringUtil.isNotBlank(json)) {
            wifiPasswordMap = JsonUtil.fromJson(json, new TypeToken<HashMap<String, String>>() {
            });
        } else {
            wifiPasswordMap = new HashMap<>();
        }
    }

    /**
     * 记录wifi和密码
     */
    private void saveWifiPassword(String name) {
        // Overwrites any earlier password for the same SSID, then saves the whole map as one JSON
        // string.
        wifiPasswordMap.put(name, wifiPassEdit.getText().toString());
        ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(JsonUtil.toJson(wifiPasswordMap));
    }

    /**
     * Switches the password field between plain and masked text and swaps the eye icon to match.
     */
    private void togglePasswordVisibility() {
        if (passwordHidden) {
            wifiPassEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            //前面为明文
            passHiddenIcon.setImageResource(R.drawable.open_eyes);
        } else {
            passHiddenIcon.setImageResource(R.drawable.close_eyes);
            wifiPassEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Flipped after the branch, so the flag describes the state the next call will leave, not
        // the state just set.
        passwordHidden = !passwordHidden;
        wifiPassEdit.postInvalidate();
        CharSequence charSequence = wifiPassEdit.getText();
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        if (charSequence instanceof Spannable) {
            Spannable sp = (Spannable) charSequence;
            Selection.setSelection(sp, charSequence.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soundwave_two_back:
                finish();
                break;
            case R.id.step2_pass_hidden:
                togglePasswordVisibility();
                break;
            case R.id.enter_wifi:
                // Without a Wi-Fi connection the user is only offered the system Wi-Fi settings.
                if (isWifiConnected()) {
                    final String v9gName = wifiNameEdit.getText()
                            .toString();
                    // Cleared so that a match from an earlier tap cannot leak into this one.
                    selectedScanResult = null;
                    if (StringUtil.isNotBlank(v9gName)) {
                        //提示字符串
                        String tipString = "";
                        // Exact SSID match against the filtered scan list; the first match wins,
                        // and if none matches the BSSID fields are not updated.
                        for (ScanResult result : scanResults) {
                            if (v9gName.equals(result.SSID)) {
                                selectedScanResult = result;
                                break;
                            }
                        }
                        // Without a match no 5 GHz warning can be raised, and elianBssid keeps its
                        // previous value.
                        if (selectedScanResult != null) {
                            //ELIAN用的bssid和正常的略有区别
                            elianBssid = selectedScanResult.BSSID;
                            //如果是5G网络
                            if (selectedScanResult.frequency > 4000 || selectedScanResult.SSID.contains("-5G") || selectedScanResult.SSID.contains("_5G") || selectedScanResult.SSID.contains("-5g") || selectedScanResult
                                    .SSID.contains("_5g")) {
                                // Reached when the frequency exceeds 4000 MHz, which is the 5 GHz
                                // band, or when the SSID contains -5G, _5G, -5g or _5g.
                                tipString = getString(R.string.your_wifi_maybe_5G);
                            }
                        }
                        //wifi名称不能含有中文
                        if (Util.isHaveChinese(v9gName)) {
                            // Assigned after the 5 GHz check, so for a name with Chinese
                            // characters this tip replaces the 5 GHz one; it runs even when no
                            // scan result matched.
                            tipString = getString(R.string.ssid_garbage);
                        }

                        // A non-blank tip needs confirmation before going on; without a tip, the
                        // else branch goes straight to the next step.
                        if (StringUtil.isNotBlank(tipString)) {
                            final VboxTipDialog v9gSetWifiTipDialog = new
                                    VboxTipDialog(this);
                            v9gSetWifiTipDialog
                                    .addListener(new VboxTipDialog.ResetDialogListener() {

                                        @Override
                                        public void clickCommit() {
                                            // Reads the current field value when the user
                                            // confirms, which is the match from this tap because
                                            // the dialog cannot be dismissed by tapping outside.
                                            if (selectedScanResult != null) {
                                                // Splits on colons and pads each one-character part
                                                // with a leading zero, for example "0:1a:2b:3c:4d:e"
                                                // becomes "001a2b3c4d0e".
                                                String[] ss = selectedScanResult.BSSID.split("\\:");
                                                StringBuffer sb = new StringBuffer();
                                                for (String string : ss) {
                                                    if (string.length() == 1) {
                                                        sb.append("0").append(string);
                                                    } else {
                                                        sb.append(string);
                                                    }
                                                }
                                                bssid = sb.toString();
                                            }
                                            goToNextStep(v9gName);
                                        }

                                        @Override
                                        public void clickCancel() {
                                        }
                                    });
                            v9gSetWifiTipDialog.show();
                            v9gSetWifiTipDialog.initData(tipString, getString(R.string.submit), getString(R.string.cancel));
                            v9gSetWifiTipDialog.initBlackColor();
                            v9gSetWifiTipDialog.setCanceledOnTouchOutside(false);
                        } else {
                            // On the path without a tip the padded BSSID is not computed, and an
                            // empty string is passed on.
                            bssid = "";
                            goToNextStep(v9gName);
                        }
                    } else {
                        //否则没有选择WIFI
                        ToastUtil.toast(R.string.select_one_wifi);
                    }
                } else {
                    showUnlinkWifiDialog();
                }
                break;
        }
    }

    /**
     * Checks only the Wi-Fi network type, so mobile data alone counts as not connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    private void showUnlinkWifiDialog() {
        UnlinkWifiDialog unlinkWifiDialog = new UnlinkWifiDialog(this);
        unlinkWifiDialog.addListener(new UnlinkWifiDialog
                .UnlinkWifiDialogListener() {
            @Override
            public void clickCommit() {
                // Checked again at tap time, so the settings screen opens only if Wi-Fi is still
                // down.
                if (!isWifiConnected()) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                }
            }
        });
        unlinkWifiDialog.show();
    }

    /**
     * Saves the password and the Wi-Fi name before starting DoctorLinkFour, and this activity
     * stays on the back stack. Every extra reflects the current field values and the last bssid,
     * elianBssid and securityType.
     */
    private void goToNextStep(String name) {
        saveWifiPassword(name);
        ApplicationPrefsManager.getInstance().saveWIFIName(name);
        boolean elianChecked = elianCheckBox.isChecked();
        boolean bleChecked = bleCheckBox.isChecked();
        Intent rightButton = null;
        rightButton = new Intent(DoctorLinkOne.this, DoctorLinkFour.class);
        rightButton.putExtra("wifiName", name);
        rightButton.putExtra("wifiPassw", wifiPassEdit.getText().toString());
        rightButton.putExtra("wifibssid", bssid);
        rightButton.putExtra("elian_bssid", elianBssid);
        rightButton.putExtra("wifi_security_type", securityType);
        rightButton.putExtra("IS_ELIAN", elianChecked);
        rightButton.putExtra("IS_BLE", bleChecked);

        startActivity(rightButton);

    }

    /**
     * Refreshing here picks up a network the user may have joined in system settings while this
     * screen was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCurrentWifi();
        FlowerCollector.onResume(this);
        // Cleared before asking again, so one true result from the revoke dialog leads to at most
        // one new request.
        if (permissionGrantedPending) {
            permissionGrantedPending = false;
            requestLocationPermission();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    /**
     * Fills the name, security type and saved password for the connected network. Any exception is
     * only printed, which leaves the fields partly updated.
     */
    private void refreshCurrentWifi() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // Nothing changes while Wi-Fi is disabled, and the fields keep their previous values.
            if (WifiManager.WIFI_STATE_DISABLED != wm.getWifiState()) {
                WifiInfo wifiInfo = wm.getConnectionInfo();
                ipAddress = wifiInfo.getIpAddress();
                /***
                 *ssid 获取会在前后添加双引号，会造成map.get方法失败
                 */
                String ssid = wifiInfo.getSSID();
                // Removes the first and last characters when the SSID starts with a quote, for
                // example "\"Home\"" becomes Home, so it matches the keys of the password map.
                if (ssid.startsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                wifiNameEdit.setText(ssid);
                //获取当前处于哪种加密方式
                String currertWifiName = wifiInfo.getSSID();
                if (currertWifiName != null) {
                    currertWifiName = currertWifiName.replace("\"", ""); // 把双引号去除
                }
                // securityType keeps its previous value unless a configuration below matches both
                // the SSID and the network id.
                List<WifiConfiguration> wifiConfiguartionList = wm.getConfiguredNetworks();
                //开始匹配
                if (wifiConfiguartionList != null) {
                    for (WifiConfiguration cc : wifiConfiguartionList) {
                        if (cc != null) {
                            String cssid = cc.SSID;
                            if (cssid != null) {
                                cssid = cssid.replace("\"", "");
                            }
                            // Matching by name alone could pick a different saved network with the
                            // same SSID, so the network id must match as well.
                            if (currertWifiName != null && currertWifiName.equals(cssid)) {
                                if (wifiInfo.getNetworkId() == cc.networkId) {
                                    LogUtil.e("river", "当前网络安全性：" + getSecurityType(cc));
                                    securityType = getSecurityType(cc);
                                }
                            }
                        }
                    }
                }
                // 获取当前连接wifi的密码
                if (null != wifiPasswordMap) {
                    // An SSID with no saved password gives null from the map, and that is what
                    // gets written to the field.
                    String password = wifiPasswordMap.get(ssid);
                    wifiPassEdit.setText(password);
                    wifiPassEdit.setSelection(wifiPassEdit.getText().length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of checks decides the result: WPA_PSK gives WPA; WPA_EAP or IEEE8021X gives EAP; a
     * non-null first WEP key gives WEP; anything else gives NONE.
     */
    private String getSecurityType(WifiConfiguration cc) {
        String secure;
        if (cc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            secure = wpaType;
        } else if (cc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            secure = eapType;
        } else if (cc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            secure = eapType;
        } else if (cc.wepKeys[0] != null) {
            // A configuration that allows WPA_PSK and also has a WEP key still reports WPA,
            // because that check comes first.
            secure = wepType;
        } else {
            secure = noneType;
        }
        return secure;
    }

    /**
     * A null list keeps the previous results, while an empty list clears them.
     */
    private void updateScanResults(List<ScanResult> scanResults) {
        if (scanResults != null) {
            this.scanResults.clear();
            for (ScanResult sr : scanResults) {
                // Drops entries with a blank SSID and those whose SSID starts with a fixed prefix,
                // so neither can be matched when the confirm button is tapped.
                if (StringUtil.isNotBlank(sr.SSID) && !sr.SSID.startsWith("DingDong")) {
                    this.scanResults.add(sr);
                }
            }
        }
    }

    /**
     * Unregisters the network observer and the BLE listener so that the shared instances no longer
     * call back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        NetWorkTypeObservable.getNetWorkInstance().remore(networkObserver);
        if (bleGatt != null) {
            bleGatt.removeListener(bleListener);
        }
        // Both objects are created together in initBleAndWifi, so either both are non-null here or
        // initialization never reached them.
        if (wifiEnabler != null && wifiScan != null) {
            wifiEnabler.release();
            wifiScan.release();
        }
    }

    /**
     * Callback for the enable request in initBleAndWifi; it starts the scan that could not be
     * started while Wi-Fi was off.
     */
    @Override
    public void onWifiEnabled() {
        if (wifiScan != null) {
            wifiScan.startScan();
        }
    }

    @Override
    public void onWifiEnableFailed() {
    }

    @Override
    public void onWifiDisabled() {
    }

    @Override
    public void onScanError() {
    }

    @Override
    public void onScanTimeout() {
    }

    /**
     * Each scan replaces the stored list through the same filter used at startup.
     */
    @Override
    public void onScanResult(List<ScanResult> resultList) {
        updateScanResults(resultList);

    }
}

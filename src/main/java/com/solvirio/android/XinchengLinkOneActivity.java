/*
 * Collects the Wi-Fi name and password for a device network setup flow and hands them to the next
 * screen. On create it builds the views, loads per-SSID passwords saved as JSON, registers a
 * network-change observer, starts Wi-Fi enabling or scanning, and starts a BLE scan whose only
 * effect here is setting bleDeviceFound. The SSID field is read-only and is filled from the
 * phone's current connection on resume and whenever the observer reports a switch to Wi-Fi. The
 * confirm button checks the connection, may ask the user to confirm, then saves the password and
 * opens XinchengLinkTwoActivity or XinchengLinkThreeActivity depending on bleDeviceFound.
 * onDestroy releases the Wi-Fi helpers, the BLE session and the observer.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.iflytek.vbox.dialog.UnlinkWifiDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XinchengLinkOneActivity extends BaseActivity implements
        View.OnClickListener, WifiEnabler.WifiEnablerListener, WifiScan.WifiScanListener {

    private TextView soundwaveHelp;
    private ImageView soundwaveBackIcon;
    private TextView enterWifiVideo;
    private WifiEnabler wifiEnabler;
    private WifiScan wifiScan;
    /**
     * Filtered copy of the latest Wi-Fi scan; the confirm handler searches it by exact SSID to
     * pick selectedScanResult.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private EditText wifiNameInput;
    private EditText wifiPassInput;
    private TextView enterWifiButton;
    /**
     * SSID-to-password map persisted as a JSON string; it is non-null after initWifiAndBle, which
     * runs in onCreate before the first onResume reads it.
     */
    private HashMap<String, String> savedWifiPasswords;
    private ImageView passwordToggleIcon;
    /**
     * Holds the state the next toggle acts on, not the current one: when true the next toggle
     * shows the password, and the flag flips afterwards. Init calls the toggle once while this is
     * true, so the password starts out visible and this ends false.
     */
    private boolean passwordHidden = true;
    private Handler handler;
    private WifiManager wifiManager;
    private TextView wifiNameIcon;
    private LinearLayout enterWifiMain;
    private int ipAddress;
    /**
     * Static and set from the BleGatt singleton; the listener below is registered on it in
     * initWifiAndBle and removed in onDestroy.
     */
    private static BleGatt bleGatt;
    /**
     * Set by the BLE listener when any device is found; navigateNext reads it to choose the next
     * screen.
     */
    private boolean bleDeviceFound = false;
    /**
     * Twelve hex characters with no separators when built from a scan result's BSSID in the
     * confirm dialog, or empty when no confirmation was needed.
     */
    private String selectedBssid = "";
    private ScanResult selectedScanResult = null;
    private boolean resumed = false;

    private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener() {
        @Override
        public void onInitResult(int res) {
            // Scanning starts only once initialisation reports 0; any other result leaves the scan
            // off and bleDeviceFound false.
            if (res == 0) {
                LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onInitResult");
                bleGatt.startScan();
            }
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onDeviceFind(BleDevice device) {
            LogUtil.e("AndroidBlue", "AfantyLinkNetSearchActivity onDeviceFind =" + device.getSn());
            // Any found device counts; its identity is only logged.
            bleDeviceFound = true;
        }

        @Override
        public void onDeviceMsg(final String jsonMsg) {

        }

        @Override
        public void onWifiConnected() {
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_wifi_pass_layout);
        initViews();
        // Must follow initViews, since it toggles the password field and eye icon looked up there.
        initWifiAndBle();
    }

    private void initViews() {
        wifiNameInput = (EditText) findViewById(R.id.wifi_name);
        wifiNameInput.setEnabled(false);

        wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
        enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
        passwordToggleIcon = (ImageView) findViewById(R.id.step2_pass_hidden);
        soundwaveHelp = (TextView) findViewById(R.id.soundwave_two_help);
        soundwaveBackIcon = (ImageView) findViewById(R.id.soundwave_two_back);
        enterWifiVideo = (TextView) findViewById(R.id.enter_wifi_video);
        wifiNameIcon = (TextView) findViewById(R.id.enter_wifi_name_icon);
        wifiNameIcon.setVisibility(View.GONE);
        enterWifiVideo.setOnClickListener(this);
        soundwaveBackIcon.setOnClickListener(this);
        soundwaveHelp.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        enterWifiButton.setOnClickListener(this);

        enterWifiMain = (LinearLayout) findViewById(R.id.enter_wifi_main);

        TextView link_tip = (TextView) findViewById(R.id.link_tip);
        link_tip.setText(R.string.afanty_wifi_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the connected SSID each time the screen returns, for example after the user
        // joins a network from the system Wi-Fi settings opened by the unlink dialog.
        updateWifiInfo();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateWifiInfo() {
        WifiManager wm = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int wifiState = wm.getWifiState();
        // Any state other than disabled, including enabling, reads the connection info.
        if (WifiManager.WIFI_STATE_DISABLED != wifiState) {
            WifiInfo info = wm.getConnectionInfo();
            ipAddress = info.getIpAddress();
            String ssid = info.getSSID();
            // Android reports a UTF-8 SSID wrapped in double quotes; dropping the first and last
            // character turns "Home" into Home so it matches the saved-password keys and
            // ScanResult.SSID.
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            wifiNameInput.setText(ssid);
            // A missing entry for this SSID yields null from the map.
            if (savedWifiPasswords != null) {
                String password = savedWifiPasswords.get(ssid);
                wifiPassInput.setText(password);

                // Puts the cursor after the restored password.
                wifiPassInput.setSelection(wifiPassInput.getText().length());
            }
        }
    }

    @Deprecated
    private void initWifiAndBle() {
        // Loaded first so savedWifiPasswords exists before onResume calls updateWifiInfo and
        // before any save.
        loadSavedPasswords();
        NetWorkTypeObservable.getNetWorkInstance().add(netWorkObserver);
        togglePasswordVisibility();
        handler = new Handler();
        wifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiEnabler = new WifiEnabler();
        wifiEnabler.initial(this, handler, wifiManager, this);
        wifiScan = new WifiScan();
        wifiScan.initial(this, handler, wifiManager, this);
        // If Wi-Fi is already on, cached results are taken at once and a fresh scan follows
        // through onScanResult; otherwise scanning waits for onWifiEnabled.
        if (wifiEnabler.isEnabled()) {
            updateScanResults(wifiScan.getScanResults());
            wifiScan.startScan();
        } else {
            wifiEnabler.enable();
        }
        bleGatt = BleGatt.getInstance();
        bleGatt.addListener(bleListener);
        // The listener is both added and passed to init; scanning begins from its onInitResult.
        bleGatt.init(this, bleListener);
    }

    private void updateScanResults(List<ScanResult> results) {
        // A null list leaves the previous results in place; a non-null one replaces them, dropping
        // entries with blank SSIDs and any whose SSID starts with DingDong.
        if (results != null) {
            scanResults.clear();
            for (ScanResult result : results) {
                if (StringUtil.isNotBlank(result.SSID) && !result.SSID.startsWith("DingDong")) {
                    scanResults.add(result);
                }
            }
        }
    }


    private boolean isWifiConnected() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checks only the Wi-Fi transport, so a phone on mobile data alone counts as not
        // connected.
        return info.isConnected();
    }

    private void showUnlinkWifiDialog() {
        UnlinkWifiDialog unlinkWifiDialog = new UnlinkWifiDialog(this);
        unlinkWifiDialog.addListener(new UnlinkWifiDialog.UnlinkWifiDialogListener() {

            @Override
            public void clickCommit() {
                // Settings open only if Wi-Fi is still disconnected when the user commits.
                if (!isWifiConnected()) {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        unlinkWifiDialog.show();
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

                // Without an active Wi-Fi connection the flow stops here with a dialog instead of
                // navigating.
                if (!isWifiConnected()) {
                    showUnlinkWifiDialog();
                } else {
                    final String wifiName = wifiNameInput.getText().toString();
                    // Reset on every press so a match from an earlier press is not reused.
                    selectedScanResult = null;
                    if (StringUtil.isNotBlank(wifiName)) {// 选中了一个wifi
                        // Takes the first scan result whose SSID equals the field text exactly; a
                        // network absent from the filtered list leaves it null.
                        for (ScanResult result : scanResults) {
                            if (wifiName.equals(result.SSID)) {
                                selectedScanResult = result;
                                break;
                            }
                        }
                        // Non-blank only when Util.isHaveChinese reports true for the name; both
                        // branches below apply the same test, with or without a scan match.
                        String ssidGarbage = "";
                        if (selectedScanResult != null) {
                            int frequency = selectedScanResult.frequency;
                            String name = selectedScanResult.SSID;
                            boolean haveChinese = Util.isHaveChinese(wifiName);

                            if (haveChinese) {
                                ssidGarbage = getString(R.string.ssid_garbage);
                            }
                        } else {
                            boolean haveChinese = Util.isHaveChinese(wifiName);
                            if (haveChinese) {
                                ssidGarbage = getString(R.string.ssid_garbage);
                            }
                        }

                        // A warning text means the user must confirm before continuing; otherwise
                        // the BSSID is cleared and navigation happens at once.
                        if (StringUtil.isNotBlank(ssidGarbage)) {
                            VboxTipDialog dialog = new VboxTipDialog(
                                    XinchengLinkOneActivity.this);
                            dialog.addListener(new VboxTipDialog.ResetDialogListener() {

                                @Override
                                public void clickCommit() {
                                    if (selectedScanResult != null) {
                                        // Normalises the BSSID by padding one-digit groups and
                                        // removing colons: a:1b:2c:3d:4e:5f becomes 0a1b2c3d4e5f.
                                        String[] bs = selectedScanResult.BSSID.split(":");
                                        StringBuffer bsBuffer = new StringBuffer();
                                        for (String b : bs) {
                                            if (b.length() == 1) {
                                                b = "0" + b;
                                            }
                                            bsBuffer.append(b);
                                        }
                                        selectedBssid = bsBuffer.toString();
                                    }

                                    navigateNext(wifiName);
                                }

                                @Override
                                public void clickCancel() {
                                }
                            });
                            dialog.show();
                            // Text and button labels are set after show; the confirm button runs
                            // the BSSID conversion and navigateNext, cancel does nothing.
                            dialog.initData(ssidGarbage, getString(R.string.submit),
                                    getString(R.string.cancel));
                            dialog.initBlackColor();
                            dialog.setCanceledOnTouchOutside(false);
                        } else {
                            selectedBssid = "";
                            navigateNext(wifiName);
                        }

                    } else {
                        // Reached when the SSID field is blank, for example when no Wi-Fi
                        // connection info was read.
                        ToastUtil.toast(R.string.select_one_wifi);
                    }
                }
                break;
        }
    }

    private void navigateNext(String wifiName) {
        // The password is saved under the SSID before leaving, so returning on the same network
        // later pre-fills it.
        saveWifiPassword(wifiName);
        ApplicationPrefsManager.getInstance().saveWIFIName(wifiName);
        // A BLE device found during this screen's scan sends the user straight to
        // XinchengLinkTwoActivity; otherwise XinchengLinkThreeActivity is shown, which passes the
        // same three extras on.
        if (bleDeviceFound) {
            Intent recoverIntent = new Intent(XinchengLinkOneActivity.this,
                    XinchengLinkTwoActivity.class);
            // The keys wifiName, wifiPassw and wifibssid must match what the receiving screens
            // read.
            recoverIntent.putExtra("wifiName", wifiName);
            recoverIntent.putExtra("wifiPassw", wifiPassInput
                    .getText().toString());
            recoverIntent.putExtra("wifibssid", selectedBssid);
            startActivity(recoverIntent);
        } else {
            Intent recoverIntent = new Intent(XinchengLinkOneActivity.this,
                    XinchengLinkThreeActivity.class);
            recoverIntent.putExtra("wifiName", wifiName);
            recoverIntent.putExtra("wifiPassw", wifiPassInput
                    .getText().toString());
            recoverIntent.putExtra("wifibssid", selectedBssid);
            startActivity(recoverIntent);
        }
    }


    private void saveWifiPassword(String wifiName) {
        // Overwrites any earlier password for the same SSID, then rewrites the whole map as JSON
        // in the app preferences.
        savedWifiPasswords
                .put(wifiName, wifiPassInput.getText().toString());
        ApplicationPrefsManager
                .getInstance()
                .saveUserWifiJsonStr(
                        JsonUtil.toJson(savedWifiPasswords));
    }

    private void loadSavedPasswords() {
        String userWifiJsonStr = ApplicationPrefsManager.getInstance()
                .getUserWifiJsonStr();
        // A blank stored string starts an empty map so later put calls have a target.
        if (StringUtil.isNotBlank(userWifiJsonStr)) {
            savedWifiPasswords = JsonUtil.fromJson(userWifiJsonStr,
                    new TypeToken<HashMap<String, String>>() {
                    });
        } else {
            savedWifiPasswords = new HashMap<String, String>();
        }
    }

    private void togglePasswordVisibility() {
        if (passwordHidden) {
            // HideReturnsTransformationMethod shows the characters; the eye icon follows the new
            // state.
            wifiPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggleIcon.setImageResource(R.drawable.open_eyes);
        } else {
            wifiPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggleIcon.setImageResource(R.drawable.close_eyes);
        }
        passwordHidden = !passwordHidden;
        wifiPassInput.postInvalidate();
        // Keeps the cursor at the end of the text after the transformation change.
        Editable editable = wifiPassInput.getText();
        if (editable instanceof Spannable) {
            Spannable spanText = (Spannable) editable;
            Selection.setSelection(spanText, editable.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Both Wi-Fi helpers are created together in initWifiAndBle, so they are released
        // together.
        if (wifiEnabler != null && wifiScan != null) {
            wifiEnabler.release();
            wifiScan.release();
        }
        bleDeviceFound = false;
        if (bleGatt != null) {
            // Release comes before listener removal; the static field keeps its reference after
            // this.
            bleGatt.release();
            bleGatt.removeListener(bleListener);
        }
        // remore is the observable's removal method; skipping it would leave this destroyed
        // activity registered.
        NetWorkTypeObservable.getNetWorkInstance().remore(netWorkObserver);
    }

    @Override
    public void onScanError() {
    }

    @Override
    public void onScanTimeout() {
    }

    @Override
    public void onScanResult(List<ScanResult> results) {
        // Each scan callback replaces scanResults through the same filter.
        updateScanResults(results);
    }

    @Override
    public void onWifiEnableFailed() {

    }

    @Override
    public void onWifiEnabled() {
        // Completes the path started when initWifiAndBle had to enable Wi-Fi first.
        if (wifiScan != null) {
            wifiScan.startScan();
        }
    }

    @Override
    public void onWifiDisabled() {

    }

    NetWorkTypeObservable.NetWorkTypeObserver netWorkObserver = new NetWorkTypeObservable.NetWorkTypeObserver() {

        @Override
        public void onNetWorkChange(int state) {
            // 5: network switched to wifi
            if (state == 5) {
                // Refreshes the SSID and saved password when the phone moves onto Wi-Fi while this
                // screen exists.
                updateWifiInfo();
            }
        }

        @Override
        public void onNetWorkException() {

        }

        @Override
        public void onNetInterruption() {

        }

        @Override
        public void onNetWorkConnectError() {
        }
    };

}

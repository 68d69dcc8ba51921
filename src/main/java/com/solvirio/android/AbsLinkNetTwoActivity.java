/*
 * Collects the Wi-Fi name and password that a subclass passes on to its next screen. The SSID
 * comes from the current WifiManager connection, and a filtered list of scan results is kept for
 * frequency and BSSID lookups. onCreate binds the views, loads saved passwords from preferences,
 * registers a network observer, and either turns Wi-Fi on or starts a scan; the scan callbacks
 * then refill scanResults. The confirm button checks the connection, warns about 5 GHz or Chinese
 * SSIDs, and then connectToWifi saves the password. It either starts the next activity at once or,
 * in cloud mode, first asks CloudCmdManager for a random code with a 10-second timeout.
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
import android.os.Message;
import android.provider.Settings;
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
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.UnlinkWifiDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply extra view setup, the next activity and the mode. initWifi passes this
 * activity as the listener to both the Wi-Fi enabler and the scanner.
 */
public abstract class AbsLinkNetTwoActivity extends BaseActivity implements View.OnClickListener,
        WifiEnabler.WifiEnablerListener, WifiScan.WifiScanListener {
    private TextView            helpText;
    private ImageView           passHiddenIcon;
    private EditText            wifiNameInput;
    private EditText            wifiPassInput;
    private TextView            enterWifiButton;
    private ImageView           backIcon;
    private LinearLayout        mainLayout;
    private TextView            enterVideoText;
    private TextView            nameIconText;

    private WifiScan            wifiScanner;
    private WifiEnabler         wifiEnabler;
    private Handler             handler;
    private WifiManager         wifiManager;

    /**
     * Holds scan results without blank SSIDs or the "DingDong" prefix. The confirm action looks up
     * the typed SSID here to get its frequency and BSSID.
     */
    private List<ScanResult>    scanResults        = new ArrayList<ScanResult>();

    /**
     * Starts true, but initWifi calls togglePasswordVisibility once, so the field begins showing
     * plain text with the open-eyes icon and this flag false.
     */
    private boolean             passwordHidden     = true;
    /**
     * Compact BSSID sent to the next screen. It is filled only by the warning dialog's OK button;
     * every other path leaves it empty.
     */
    private String              bssid              = "";
    private ScanResult          selectedResult     = null;

    /**
     * IPv4 address as the int that WifiInfo reports; it is added to the intent only on the
     * cloud-mode paths.
     */
    private int                 localIp;

    /**
     * Set true when the random-code timeout fires, so a code that arrives later no longer opens
     * the next screen. It is reset when a new query starts, when the cloud tip is cancelled, and
     * in onDestroy.
     */
    private boolean             waitingRandomCode = false;
    private String              selectedSsid      = "";

    /**
     * Bound to the looper of the thread that constructs the activity. Its only message is the
     * random-code timeout, which connectToWifi posts and which is removed when the code arrives or
     * in onPause.
     */
    private Handler             timeoutHandler    = new Handler(new Handler.Callback() {

                                                      @Override
                                                      public boolean handleMessage(Message msg) {
                                                          switch (msg.what) {
                                                              // 查询随机码超时
                                                              case 1610125:
                                                                  waitingRandomCode = true;
                                                                  dismissWaitingDialog();
                                                                  // The tip dialog's continue button still opens the
                                                                  // next screen, but with an empty random code.
                                                                  showCloudTipDialog(selectedSsid);
                                                                  break;
                                                          }
                                                          // Returning false lets Handler fall through to its
                                                          // own handleMessage, which does nothing for this
                                                          // class.
                                                          return false;
                                                      }
                                                  });

    /**
     * Maps each SSID to its password and is persisted as JSON through ApplicationPrefsManager. It
     * is loaded in initWifi during onCreate, before onResume first reads it.
     */
    private HashMap<String, String> savedPasswords;
    
    /**
     * Called at the end of bindViews, after every view field is found and its click listener set.
     */
    protected abstract void onViewsInitialized();

    /**
     * Target of every intent this screen starts once the confirm flow succeeds.
     */
    protected abstract Class getNextActivityClass();

    /**
     * Decides in connectToWifi whether to start the next screen at once or to query a random code
     * first.
     */
    protected abstract boolean isCloudMode();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_wifi_pass_layout);
        bindViews();
        // Must follow bindViews, since the visibility toggle and the password lookup work on the
        // bound views.
        initWifi();
    }

    private void bindViews() {
        wifiNameInput = (EditText) findViewById(R.id.wifi_name);
        // The SSID field is read-only; updateWifiInfo fills it from the current connection.
        wifiNameInput.setEnabled(false);
        wifiPassInput = (EditText) findViewById(R.id.wifi_pass);
        enterWifiButton = (TextView) findViewById(R.id.enter_wifi);
        passHiddenIcon = (ImageView) findViewById(R.id.step2_pass_hidden);
        helpText = (TextView) findViewById(R.id.soundwave_two_help);
        backIcon = (ImageView) findViewById(R.id.soundwave_two_back);
        enterVideoText = (TextView) findViewById(R.id.enter_wifi_video);
        nameIconText = (TextView) findViewById(R.id.enter_wifi_name_icon);
        nameIconText.setVisibility(View.GONE);
        enterVideoText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        helpText.setOnClickListener(this);
        passHiddenIcon.setOnClickListener(this);
        enterWifiButton.setOnClickListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.enter_wifi_main);
        onViewsInitialized();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWifiInfo();

        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending timeout so the cloud tip dialog is not raised while the screen is
        // paused.
        timeoutHandler.removeMessages(1610125);

        FlowerCollector.onPause(this);
    }

    /**
     * Runs on every resume and whenever the observer reports type 5. It fills the SSID from the
     * current connection and restores that SSID's saved password, with the cursor placed at the
     * end.
     */
    private void updateWifiInfo() {
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        localIp = info.getIpAddress();
        String wifiName = info.getSSID();

        // A quoted SSID such as "Home" with its quote marks becomes Home by dropping the first and
        // last character.
        if (wifiName.startsWith("\"")) {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
        wifiNameInput.setText(wifiName);
        if (savedPasswords != null) {
            String wifiPass = savedPasswords.get(wifiName);
            // An SSID with no saved entry gives null, which leaves the password field empty.
            wifiPassInput.setText(wifiPass);
            wifiPassInput.setSelection(wifiPassInput.getText().length());
        }

    }

    /**
     * Passwords load first so onResume can read them, and the toggle runs once to set the initial
     * visibility.
     */
    private void initWifi() {

        loadSavedPasswords();

        NetWorkTypeObservable.getNetWorkInstance().add(networkObserver);

        togglePasswordVisibility();

        try {
            handler = new Handler();
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiEnabler = new WifiEnabler();
            wifiEnabler.initial(this, handler, wifiManager, this);

            wifiScanner = new WifiScan();
            wifiScanner.initial(this, handler, wifiManager, this);

            // With Wi-Fi already on, the cached results fill the list at once and a fresh scan
            // follows. Otherwise scanning waits for onWifiEnabled.
            if (wifiEnabler.isEnabled()) {
                updateScanResults(wifiScanner.getScanResults());
                wifiScanner.startScan();
            } else {
                wifiEnabler.enable();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A null input keeps the previous list. Otherwise the list is rebuilt, skipping blank SSIDs
     * and any that start with DingDong.
     */
    private void updateScanResults(List<ScanResult> results) {
        if (null != results) {
            scanResults.clear();
            for (ScanResult s : results) {
                if (StringUtil.isNotBlank(s.SSID)) {
                    if (!s.SSID.startsWith("DingDong")) {
                        scanResults.add(s);
                    }
                }
            }
        }
    }

    /**
     * True only while the Wi-Fi NetworkInfo reports connected, so a phone on mobile data alone
     * counts as not connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // 获取ConnectivityManager的WIFI状态
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void showUnlinkWifiDialog() {
        UnlinkWifiDialog unlinkWifiDialog = new UnlinkWifiDialog(AbsLinkNetTwoActivity.this);
        unlinkWifiDialog.addListener(new UnlinkWifiDialog.UnlinkWifiDialogListener() {

            @Override
            public void clickCommit() {
                // Re-checks at commit time so the settings screen opens only if Wi-Fi is still
                // down.
                if (!isWifiConnected()) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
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
                if (!isWifiConnected()) {
                    showUnlinkWifiDialog();
                } else {
                    final String ssid = wifiNameInput.getText().toString();
                    // Clears the previous tap's match, BSSID and tip before working out new ones.
                    selectedResult = null;
                    bssid = "";
                    passwordTip = "";
                    if (StringUtil.isNotBlank(ssid)) {
                        // The first scan entry whose SSID equals the typed name wins. With no
                        // match, the frequency check is skipped and only the Chinese-character
                        // check applies.
                        for (ScanResult result : scanResults) {
                            if (ssid.equals(result.SSID)) {
                                selectedResult = result;
                                break;
                            }
                        }
                        if (selectedResult != null) {
                            int freq = selectedResult.frequency;
                            String wifissid = selectedResult.SSID;
                            // Values above 4000 count as 5 GHz: 5180 triggers the 5G tip, while
                            // 2412 falls through to the Chinese-character check. The name suffixes
                            // also catch 5G networks whose reported frequency is low.
                            if (freq > 4000 || wifissid.contains("-5G")
                                    || wifissid.contains("_5G")||wifissid.contains("-5g")
                                    || wifissid.contains("_5g")) {
                                // passwordTip is a field and is reset to empty on every tap.
                                passwordTip = getString(R.string.your_wifi_maybe_5G);
                            } else {
                                if (Util.isHaveChinese(ssid)) {
                                    passwordTip = getString(R.string.ssid_garbage);
                                }
                            }
                        } else {
                            if (Util.isHaveChinese(ssid)) {
                                passwordTip = getString(R.string.ssid_garbage);
                            }
                        }
                        // Any tip asks for confirmation before connecting. With no tip, the flow
                        // connects at once with an empty BSSID.
                        if (StringUtil.isNotBlank(passwordTip)) {
                            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                                    .setConvertListener(new ViewConvertListener() {

                                        @Override
                                        public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                                            holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                                            holder.setText(R.id.btn_ok, getString(R.string.submit));
                                            holder.setText(R.id.tv_content, passwordTip);
                                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (selectedResult != null) {
                                                        // Splits the BSSID into groups, zero-pads
                                                        // single-character ones and joins them, so
                                                        // 0:1a:2b:3:4c:5d becomes 001a2b034c5d.
                                                        String[] sBssid = selectedResult.BSSID.split(":");
                                                        StringBuffer sb = new StringBuffer();
                                                        for (String sB : sBssid) {
                                                            if (sB.length() == 1) {
                                                                sB = "0" + sB;
                                                            }
                                                            sb.append(sB);
                                                        }
                                                        bssid = sb.toString();
                                                    }
                                                    // Still connects when no scan entry matched; in that
                                                    // case bssid stays empty.
                                                    connectToWifi(ssid);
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

                                    }).setOutCancel(false).show(getSupportFragmentManager());
                        } else {
                            bssid = "";
                            connectToWifi(ssid);
                        }
                    } else {
                        ToastUtil.toast(R.string.select_one_wifi);
                    }

                }
                break;
       }
    }
    
    /**
     * Warning text for the confirm dialog. It is a field because the dialog's convertView reads it
     * after onClick has returned.
     */
    private String passwordTip = "";

    /**
     * Stores the password and rejects one that contains Chinese characters. It then records the
     * SSID and starts the next screen, either directly or through the random-code query, depending
     * on isCloudMode.
     */
    private void connectToWifi(final String ssid) {
        selectedSsid = ssid;
        // Runs before the Chinese-character check, so a rejected password is still stored.
        saveWifiPassword(ssid);
        if (StringUtil.isNotEmpty(wifiPassInput.getText().toString())) {
            if (Util.isHaveChinese(wifiPassInput.getText().toString())) {
                ToastUtil.toast(getResources().getString(R.string.sound_wave_chinese));
                return;
            }
        }
        ApplicationPrefsManager.getInstance().saveWIFIName(ssid);
        if (!isCloudMode()) {
            Intent intent = new Intent(AbsLinkNetTwoActivity.this, getNextActivityClass());
            intent.putExtra("wifiName", ssid);
            intent.putExtra("wifiPassw", wifiPassInput.getText().toString());
            intent.putExtra("wifibssid", bssid);
            AbsLinkNetTwoActivity.this.startActivity(intent);
        } else {

            CloudConnector.ConnectState currentState = CloudCmdManager.getInstance().getCloudSocketConnectState();
            // Without a connected cloud socket no query is sent; the tip dialog lets the user
            // continue with an empty code.
            if (currentState != CloudConnector.ConnectState.Connected) {

                showCloudTipDialog(selectedSsid);
            } else {

                waitingRandomCode = false;
                showWaitingDialog(0);
                final long startTime = System.currentTimeMillis();
                // Posted before the query so the wait ends after 10000 ms if no code comes.
                timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1610125),
                        10000);
                CloudCmdManager.getInstance().queryRandomCode(new CloudCmdManager.IQueryRandomCodeListener() {

                    @Override
                    public void randomCode(final String code) {
                        dismissWaitingDialog();
                        CloudCmdManager.mLogger.d("获取到随机码 ： " + code + "     时间*****   "
                                + (System.currentTimeMillis() - startTime));
                        timeoutHandler.removeMessages(1610125);
                        String nullCode = code;
                        // A blank or null code is sent as an empty string.
                        if (StringUtil.isBlank(nullCode)) {
                            nullCode = "";
                        }
                        // A code arriving after the timeout only closes the waiting dialog,
                        // because the tip dialog already shown handles the next step.
                        if (!waitingRandomCode) {
                            Intent intent = new Intent(AbsLinkNetTwoActivity.this, getNextActivityClass());
                            intent.putExtra("wifiName", ssid);
                            intent.putExtra("wifiPassw", wifiPassInput.getText().toString());
                            intent.putExtra("wifibssid", bssid);
                            intent.putExtra("get_random_code", nullCode);
                            intent.putExtra("wifilocalip", localIp);
                            AbsLinkNetTwoActivity.this.startActivity(intent);
                        }
                    }
                });
            }

        }
    }

    /**
     * Writes the whole map back as JSON, so each confirmed SSID keeps its latest password.
     */
    private void saveWifiPassword(String ssid) {
        savedPasswords.put(ssid, wifiPassInput.getText().toString());
        String jsonStr = JsonUtil.toJson(savedPasswords);
        ApplicationPrefsManager.getInstance().saveUserWifiJsonStr(jsonStr);
    }

    private void loadSavedPasswords() {

        String jsonStr = ApplicationPrefsManager.getInstance().getUserWifiJsonStr();
        // Blank or missing JSON starts an empty map.
        if (StringUtil.isNotBlank(jsonStr)) {
            savedPasswords = JsonUtil.fromJson(jsonStr,
                    new TypeToken<HashMap<String, String>>() {
                    });
        } else {
            savedPasswords = new HashMap<String, String>();
        }

    }

    /**
     * Offers to continue without a cloud connection. Continue opens the next screen with an empty
     * random code and the current local IP; cancel clears waitingRandomCode.
     */
    private void showCloudTipDialog(final String ssid) {

        if (!isFinishing()) {
            VboxTipDialog preferenceDialog = new VboxTipDialog(AbsLinkNetTwoActivity.this);
            preferenceDialog.addListener(new VboxTipDialog.ResetDialogListener() {

                @Override
                public void clickCommit() {
                    Intent intent = new Intent(AbsLinkNetTwoActivity.this, getNextActivityClass());
                    intent.putExtra("wifiName", ssid);
                    intent.putExtra("wifiPassw", wifiPassInput.getText().toString());
                    intent.putExtra("wifibssid", bssid);
                    intent.putExtra("get_random_code", "");
                    intent.putExtra("wifilocalip", localIp);
                    AbsLinkNetTwoActivity.this.startActivity(intent);
                }

                @Override
                public void clickCancel() {
                    waitingRandomCode = false;
                }
            });
            preferenceDialog.show();
            preferenceDialog.initData(getString(R.string.unlink_cloud), getString(R.string.link_continue),
                    getString(R.string.cancel));
            preferenceDialog.initBlackColor();
            if (!isFinishing()) {
                preferenceDialog.show();
                preferenceDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Switches between plain and masked text and the matching eye icon, flips the flag, then puts
     * the cursor back at the end of the text.
     */
    private void togglePasswordVisibility() {
        if (passwordHidden) {
            wifiPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passHiddenIcon.setImageResource(R.drawable.open_eyes);
        } else {
            wifiPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passHiddenIcon.setImageResource(R.drawable.close_eyes);
        }
        passwordHidden = !passwordHidden;
        wifiPassInput.postInvalidate();
        Editable etable = wifiPassInput.getText();
        if (etable instanceof Spannable) {
            Selection.setSelection((Spannable) etable, etable.length());
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the observer, the random-code listener and the flag. The Wi-Fi helpers are
        // released only if initWifi got as far as creating both.
        NetWorkTypeObservable.getNetWorkInstance().remore(networkObserver);
        super.onDestroy();
        CloudCmdManager.getInstance().setQueryRandomCodeListener(null);
        waitingRandomCode = false;
        if (wifiEnabler != null && wifiScanner != null) {
            wifiEnabler.release();
            wifiScanner.release();
        }
    }

    /**
     * Only type 5 triggers any work; the other callbacks are empty.
     */
    NetWorkTypeObservable.NetWorkTypeObserver networkObserver = new NetWorkTypeObservable.NetWorkTypeObserver() {

        @Override
        public void onNetWorkException() {
        }

        @Override
        public void onNetWorkConnectError() {

        }

        @Override
        public void onNetWorkChange(int netWorkType) {
            switch (netWorkType) {
                // 网络类型为 5 时刷新当前 WiFi 信息
                case 5:
                    updateWifiInfo();
                break;
            }
        }

        @Override
        public void onNetInterruption() {
        }
    };

    @Override
    public void onScanError() {

    }

    @Override
    public void onScanTimeout() {

    }

    /**
     * Each finished scan replaces the list that the confirm action searches.
     */
    @Override
    public void onScanResult(List<ScanResult> results) {

        updateScanResults(results);
    }

    /**
     * Continues initWifi's path when Wi-Fi had to be turned on: scanning starts once it is
     * enabled.
     */
    @Override
    public void onWifiEnabled() {
        if (wifiScanner != null) {
            wifiScanner.startScan();
        }
    }

    @Override
    public void onWifiEnableFailed() {
    }

    @Override
    public void onWifiDisabled() {
    }
}

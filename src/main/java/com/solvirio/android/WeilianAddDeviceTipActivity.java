/*
 * Shows a tip screen for adding a device whose text and flow depend on the "add_type" extra.
 * Tapping the add layout either sends a cloud command (for the midea and miband types) or asks
 * ReqManager which accounts are already bound. The field accTypeCode is shared state: it is set at
 * start-up and again on click, and the query and bind listeners read it to decide which app to
 * launch or which bind step to run. An unbound account starts either a BindJDDialog (code "4") or
 * a ThridLoginActivity web login with request code 37. onActivityResult then forwards the returned
 * token according to pendingAccType. Cloud replies arrive on smartHomeCmdListener, which is
 * registered for the two cloud types and removed in onDestroy.
 */
package com.solvirio.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.dialog.BindJDDialog;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MibandEntity;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;
import java.util.UUID;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * Acts as its own click listener for the back button and the add layout, and holds three callback
 * objects (accQueryListener, accBindListener, smartHomeCmdListener) that continue the flows
 * started in onClick.
 */
public class WeilianAddDeviceTipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout otherVboxLayout;
    private TextView titleView, contentView, deviceTip1View, deviceTip2View, tipContentView;
    private LinearLayout deviceTipLayout;
    private ImageView deviceImage;
    private String addType;
    /**
     * Set to true only in onClick, just before a cloud request is sent. The band and midea bind
     * callbacks act only while it is true and clear it, so their replies that arrive with no
     * pending request from this screen are ignored.
     */
    private boolean isWaitingCloudResult = false;
    private WJLoginHelper wjLoginHelper;
    /**
     * Created only for the types that go through the account query. The midea and miband types
     * leave it null, and their click branches never use it.
     */
    private ReqManager reqManager;
    /**
     * The opentype code that is matched against UserProfile.opentype. It stays "" for the midea
     * and miband types, which never reach the query listener.
     */
    private String accTypeCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_tip_layout);
        // initViews must run first, because initDataByAddType writes text and visibility into the
        // views it looks up.
        initViews();
        initDataByAddType();
    }

    private void initViews() {
        backButton = findViewById(R.id.base_back);
        otherVboxLayout = findViewById(R.id.add_other_vbox_layout);
        titleView = findViewById(R.id.base_title);
        contentView = findViewById(R.id.add_device_content);
        deviceTipLayout = findViewById(R.id.add_device_tip);
        deviceTip1View = findViewById(R.id.tv_device_tip1);
        deviceTip2View = findViewById(R.id.tv_device_tip2);
        tipContentView = findViewById(R.id.tv_add_device_tip_content);
        deviceImage = findViewById(R.id.iv_device_img);
        backButton.setOnClickListener(this);
        otherVboxLayout.setOnClickListener(this);
    }

    private void initDataByAddType() {
        // Clears the first-add flag every time this screen opens, whatever the add type.
        ApplicationPrefsManager.getInstance().saveIsFirstAddWeilian(false);
        titleView.setText(getResources().getString(R.string.add_device_step));
        // Any add_type that matches none of the strings below, including a null value, falls
        // through to the last branch and uses code "4".
        addType = getIntent().getExtras().getString("add_type");
        if ("add_type_midea".equals(addType)) {
            contentView.setText(getResources().getString(R.string.add_midea_tip));
            // The cloud types only register the command listener; the click handler later sends
            // the actual request.
            CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
        } else if ("add_type_miband".equals(addType)) {
            contentView.setText(getResources().getString(R.string.add_miband_tip));
            CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
        } else if ("add_type_mihome".equals(addType)) {
            contentView.setText(getResources().getString(R.string.add_mihome_tip));
            accTypeCode = "6";
            reqManager = new ReqManager();
        } else if ("add_type_bosch".equals(addType)) {
            // Bosch shows the tip block with both tip lines. The kohler and YAO_Kan branches below
            // also show it, but they hide the two lines and fill tipContentView instead.
            deviceTipLayout.setVisibility(View.VISIBLE);
            contentView.setText(getResources().getString(R.string.add_bosch_tip));
            accTypeCode = "9";
            reqManager = new ReqManager();

        } else if ("add_type_broad_link".equals(addType)) {
            contentView.setText(getString(R.string.add_broad_link_tip));
            accTypeCode = "11";
            reqManager = new ReqManager();
        } else if ("add_type_kohler".equals(addType)) {
            deviceTipLayout.setVisibility(View.VISIBLE);
            deviceTip1View.setVisibility(View.GONE);
            deviceTip2View.setVisibility(View.GONE);
            // Only the kohler type shows the device image.
            deviceImage.setVisibility(View.VISIBLE);
            tipContentView.setText(R.string.add_kohler_support_tip);
            contentView.setText(getString(R.string.add_kohler_tip));
            accTypeCode = "15";
            reqManager = new ReqManager();
        } else if ("add_type_YAO_Kan".equals(addType)) {
            deviceTipLayout.setVisibility(View.VISIBLE);
            deviceTip1View.setVisibility(View.GONE);
            deviceTip2View.setVisibility(View.GONE);
            tipContentView.setText(getString(R.string.add_yaokan_support_tip));
            contentView.setText(getString(R.string.add_yaokan_tip));
            accTypeCode = "16";
            reqManager = new ReqManager();
        } else {
            // Default type: bound-account code "4", whose launch and bind steps are launchJdApp
            // and bindJdAccount.
            accTypeCode = "4";
            reqManager = new ReqManager();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.add_other_vbox_layout:
                // The waiting dialog is shown before branching, so every branch must dismiss it.
                // The offline branches do so at once; the others rely on the listener callbacks.
                showWaitingDialog(0);
                if ("add_type_midea".equals(addType)) {
                    // Cloud commands are sent only while the device connection is reported up;
                    // otherwise the user gets the offline toast.
                    if (CloudCmdManager.getInstance().isDesConnected()) {
                        isWaitingCloudResult = true;
                        CloudCmdManager.getInstance().getMideaLoginState();
                    } else {
                        dismissWaitingDialog();
                        ToastUtil.toast(R.string.vbox_offline_forbiden);
                    }
                } else if ("add_type_mihome".equals(addType)) {
                    // Each code is reassigned here with the same value set at start-up.
                    // accQueryListener reads the field when the reply arrives, so this value
                    // decides the outcome.
                    accTypeCode = "6";
                    reqManager.qryBindAccs(accQueryListener);
                } else if ("add_type_bosch".equals(addType)) {
                    accTypeCode = "9";
                    reqManager.qryBindAccs(accQueryListener);
                } else if ("add_type_broad_link".equals(addType)) {
                    accTypeCode = "11";
                    reqManager.qryBindAccs(accQueryListener);
                } else if ("add_type_kohler".equals(addType)) {
                    accTypeCode = "15";
                    reqManager.qryBindAccs(accQueryListener);
                } else if ("add_type_YAO_Kan".equals(addType)) {
                    accTypeCode = "16";
                    reqManager.qryBindAccs(accQueryListener);
                } else if ("add_type_miband".equals(addType)) {
                    if (CloudCmdManager.getInstance().isDesConnected()) {
                        isWaitingCloudResult = true;
                        CloudCmdManager.getInstance().getMiBandDevice();
                    } else {
                        dismissWaitingDialog();
                        ToastUtil.toast(R.string.vbox_offline_forbiden);
                    }
                } else {
                    accTypeCode = "4";
                    reqManager.qryBindAccs(accQueryListener);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isWaitingCloudResult = false;
        CloudCmdManager.getInstance().removeListener(smartHomeCmdListener);
    }

    /**
     * Decides between launching and binding. For example, with accTypeCode "9" and profiles whose
     * opentypes are "4" and "9", hasBind becomes true and launchBoschApp runs. Without a "9"
     * entry, bindBoschAccount runs instead.
     */
    ReqManager.ReqListener<AccRegisterResult> accQueryListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            boolean hasBind = false;
            if (response != null && response.Result != null && response.Result.userprofiles != null) {
                // A missing or empty list leaves hasBind false, which starts the bind flow.
                for (UserProfile item : response.Result.userprofiles) {
                    if (accTypeCode.equals(item.opentype)) {
                        hasBind = true;
                        break;
                    }
                }
            }
            if (hasBind) {
                // The codes are digit strings, so equals and equalsIgnoreCase behave the same in
                // these chains.
                if ("4".equalsIgnoreCase(accTypeCode)) {
                    launchJdApp();
                } else if ("6".equalsIgnoreCase(accTypeCode)) {
                    launchMiHomeApp();
                } else if ("9".equals(accTypeCode)) {
                    launchBoschApp();
                } else if ("11".equals(accTypeCode)) {
                    launchBroadLinkApp();
                } else if ("15".equals(accTypeCode)) {
                    launchKohlerApp();
                } else if ("16".equals(accTypeCode)) {
                    launchYaoKanApp();
                }

            } else {
                // Not bound: code "4" opens the in-app bind dialog, and the other codes open a web
                // login whose token returns through onActivityResult.
                if ("4".equalsIgnoreCase(accTypeCode)) {
                    bindJdAccount();
                } else if ("6".equalsIgnoreCase(accTypeCode)) {
                    bindZhimiAccount();
                } else if ("9".equalsIgnoreCase(accTypeCode)) {
                    bindBoschAccount();
                } else if ("11".equalsIgnoreCase(accTypeCode)) {
                    bindBroadLinkAccount();
                } else if ("15".equalsIgnoreCase(accTypeCode)) {
                    bindKohlerAccount();
                } else if ("16".equalsIgnoreCase(accTypeCode)) {
                    bindYaoKanAccount();
                }
            }

        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            // A failure that carries no description only dismisses the dialog and shows nothing.
            if (response != null && response.Base != null && response.Base.Returndesc != null)
                ToastUtil.toast(response.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            // Network errors always show the generic request error toast after dismissing.
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    //账号绑定结果
    ReqManager.ReqListener<AccRegisterResult> accBindListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();

            // A bind counts as successful only when the reply carries a single userprofile. The
            // app is then chosen by accTypeCode, the value set by the last click. A reply with no
            // profile just dismisses the dialog.
            if (response != null && response.Result != null && response.Result.userprofile != null) {
                if ("4".equalsIgnoreCase(accTypeCode)) {
                    launchJdApp();
                } else if ("6".equalsIgnoreCase(accTypeCode)) {
                    launchMiHomeApp();
                } else if ("9".equalsIgnoreCase(accTypeCode)) {
                    launchBoschApp();
                } else if ("11".equalsIgnoreCase(accTypeCode)) {
                    launchBroadLinkApp();
                } else if ("15".equalsIgnoreCase(accTypeCode)) {
                    launchKohlerApp();
                } else if ("16".equalsIgnoreCase(accTypeCode)) {
                    launchYaoKanApp();
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            // Same failure handling as the query listener: the server's description is toasted
            // only if present.
            if (response != null && response.Base != null && response.Base.Returndesc != null)
                ToastUtil.toast(response.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Extends the default listener and overrides three callbacks, calling super first in each.
     * Registered only for the midea and miband types.
     */
    private ICloundCmdListener smartHomeCmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onXiaomiLoginResult(int result, String des, Object object) {
            super.onXiaomiLoginResult(result, des, object);
            dismissWaitingDialog();
            // The description is toasted for every result, and only result 0 goes on to launch the
            // band app. Unlike the other two callbacks, this one does not check
            // isWaitingCloudResult.
            ToastUtil.toast(des);
            if (result == 0) {
                launchMiBandApp();
            }
        }

        @Override
        public void onMiBandDeviceResult(List<MibandEntity> devices) {
            super.onMiBandDeviceResult(devices);
            // The flag and the add type limit handling to the band request started from this
            // screen's click: a band list the smart home asked for does not end a Midea screen's
            // wait. Clearing the flag straight away makes any repeated callback do nothing.
            if (isWaitingCloudResult && "add_type_miband".equals(addType)) {
                dismissWaitingDialog();
                isWaitingCloudResult = false;
                // An empty or null device list means no band is bound yet. The user is then sent
                // to the web login with pendingAccType 0, so onActivityResult passes the token to
                // sendMiBandAuthBind.
                if (devices != null && devices.size() > 0) {
                    launchMiBandApp();
                } else {
                    pendingAccType = 0;
                    Intent intent = new Intent(WeilianAddDeviceTipActivity.this, ThridLoginActivity.class);
                    intent.putExtra("html_url",
                            "https://account.xiaomi.com/oauth2/authorize?client_id=YOUR_XIAOMI_CLIENT_ID&response_type=code&redirect_uri=http://auth.vendor.example/");
                    intent.putExtra("html_canback", false);
                    intent.putExtra("acc_type", pendingAccType);
                    startActivityForResult(intent, 37);
                }
            }
        }

        @Override
        public void onMideaBindResult(int result, String des) {
            super.onMideaBindResult(result, des);
            // Result 0 launches the app. Any other result opens WeilianAndMeijuLoginActivity with
            // request code 0. A result code of 2309 from that screen is handled in
            // onActivityResult.
            if (isWaitingCloudResult) {
                dismissWaitingDialog();
                isWaitingCloudResult = false;
                if (result == 0) {
                    launchMideaApp();
                } else {
                    Intent intent = new Intent(WeilianAddDeviceTipActivity.this, WeilianAndMeijuLoginActivity.class);
                    intent.putExtra("login_type", "meiju");
                    startActivityForResult(intent, 0);
                }
            }
        }
    };

    /**
     * Says which login the pending request-37 activity belongs to: 0 for the band path, and 1 to 5
     * from the bind methods. It is -1 until one of those runs. For example, bindKohlerAccount sets
     * 4, and the returned token then becomes accBind("15", "1", token, ...).
     */
    private int pendingAccType = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked on its own, for any request code, so a 2309 result from any child activity
        // launches the midea app.
        if (resultCode == 2309) {
            launchMideaApp();
        }

        // Only a successful return from the request-37 login is handled. The waiting dialog shown
        // here is dismissed by accBindListener for the codes sent through reqManager.
        if (resultCode == RESULT_OK && requestCode == 37) {
            showWaitingDialog(0);
            // The login screen is expected to return the token under the "acc_token" extra.
            String accToken = data.getExtras().getString(
                    "acc_token");
            if (pendingAccType == 0)
                CloudCmdManager.getInstance().sendMiBandAuthBind(accToken);
            else if (pendingAccType == 1) {
                // Code "6" uses the longer accBind overload with empty extra fields. Codes 9, 11,
                // 15 and 16 pass "1" as the second argument.
                reqManager.accBind("6", "", accToken, "", "", "", "", accBindListener);
            } else if (pendingAccType == 2) {
                reqManager.accBind("9", "1", accToken, accBindListener);
            } else if (pendingAccType == 3) {
                reqManager.accBind("11", "1", accToken, accBindListener);
            } else if (pendingAccType == 4) {
                reqManager.accBind("15", "1", accToken, accBindListener);
            } else if (pendingAccType == 5) {
                reqManager.accBind("16", "1", accToken, accBindListener);
            }

        }
    }

    /**
     * Each launcher follows the same pattern: if the package is installed, start its launch
     * intent; otherwise tell the user. Only this launcher also finishes the screen when the app is
     * missing.
     */
    private void launchMideaApp() {
        if (isAppInstalled("com.midea.ai.appliances")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.midea.ai.appliances"));
        } else {
            finish();
            ToastUtil.toast(R.string.uninstall_midea_app);
        }
    }

    private void launchMiBandApp() {
        if (isAppInstalled("com.xiaomi.hm.health")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.xiaomi.hm.health"));
        } else {
            // Unlike launchMideaApp, the screen stays open when the app is missing.
            ToastUtil.toast(R.string.uninstall_miband_app);
        }
    }

    private void launchJdApp() {
        if (isAppInstalled("com.jd.smart")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.jd.smart"));
        } else {
            // When the app is missing, this launcher opens a download page in a browser through
            // ACTION_VIEW instead of showing a toast.
            Uri uri = Uri.parse("http://smartcloud.jd.com/app/download");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void launchMiHomeApp() {
        if (isAppInstalled("com.xiaomi.smarthome")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.xiaomi.smarthome"));
        } else {
            // Only a toast is shown when the app is missing; no download page is opened.
            ToastUtil.toast(getString(R.string.uninstall_mihome_tip));
        }
    }

    private void launchBoschApp() {
        if (isAppInstalled("com.broadlink.remotecontrol")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.broadlink.remotecontrol"));
        } else {
            // Only a toast is shown when the app is missing; no download page is opened.
            ToastUtil.toast(getString(R.string.uninstall_bosch_tip));
        }
    }

    private void launchBroadLinkApp() {
        if (isAppInstalled("cn.com.broadlink.econtrol.plus")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("cn.com.broadlink.econtrol.plus"));
        } else {
            // Only a toast is shown when the app is missing; no download page is opened.
            ToastUtil.toast(getResources().getString(R.string.uninstall_broad_link_tip));
        }
    }

    private void launchKohlerApp() {
        if (isAppInstalled("com.kohlerIOT.test")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.kohlerIOT.test"));
        } else {
            // Only a toast is shown when the app is missing; no download page is opened.
            ToastUtil.toast(getResources().getString(R.string.unistall_kohler_tip));
        }
    }

    private void launchYaoKanApp() {
        if (isAppInstalled("com.hytlife.com")) {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage("com.hytlife.com"));
        } else {
            // Only a toast is shown when the app is missing; no download page is opened.
            ToastUtil.toast(getString(R.string.uninstall_yaokan_tip));
        }
    }

    /**
     * Scans the full installed-package list, logs each package name, compares case-insensitively
     * and stops at the first match. It returns false if nothing matches.
     */
    private boolean isAppInstalled(String packageName) {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean hasBind = false;
        for (PackageInfo item : pinfo) {
            LogUtil.v("devuser", item.packageName);
            if (packageName.equalsIgnoreCase(item.packageName)) {
                hasBind = true;
                break;
            }
        }

        return hasBind;
    }

    private void bindJdAccount() {
        // The login helper is fetched once and reused on later calls.
        if (wjLoginHelper == null) {
            wjLoginHelper = UserUtil.getWJLoginHelper();
        }
        BindJDDialog bindJDDialog = new BindJDDialog(this, wjLoginHelper);
        // clickBind shows the waiting dialog. Success launches the app, and failure just
        // dismisses. If the account is already bound elsewhere, showRemoveBindDialog offers to
        // rebind with the reported opentype and openid.
        bindJDDialog.addListener(new BindJDDialog.BindJDDialogListener() {
            @Override
            public void bindSuccess() {
                dismissWaitingDialog();
                launchJdApp();

            }

            @Override
            public void accountHasBind(final String opentype, String openid) {
                dismissWaitingDialog();
                showRemoveBindDialog(getString(R.string.remove_ago_bind_account),
                        opentype, openid);
            }

            @Override
            public void clickBind() {
                showWaitingDialog(0);
            }

            @Override
            public void bindFailed() {
                dismissWaitingDialog();
            }
        });
        bindJDDialog.show();
        bindJDDialog.setCanceledOnTouchOutside(true);
        // Clearing these flags lets the dialog window take focus and the input method, so the
        // requested visible keyboard can appear for its input.
        bindJDDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindJDDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager m = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state rather than simply showing it.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void bindZhimiAccount() {
        // Must be set before the activity starts, because onActivityResult reads it to choose bind
        // code "6".
        pendingAccType = 1;
        Intent intent = new Intent(this, ThridLoginActivity.class);
        intent.putExtra("html_url",
                "https://voice.zhimi.com/dingdong/v1/bind?client_id=YOUR_ZHIMI_CLIENT_ID&response_type=token&state="
                + UUID.randomUUID() + "&redirect_uri=http://auth.vendor.example/&scope=1");
        intent.putExtra("html_canback", false);
        intent.putExtra("acc_type", pendingAccType);
        startActivityForResult(intent, 37);
    }

    private void bindBoschAccount() {
        // Setting 2 makes onActivityResult bind with code "9".
        pendingAccType = 2;
        Intent intent = new Intent(this, ThridLoginActivity.class);
        intent.putExtra("html_url",
                "https://api.home-connect.cn/security/oauth/authorize?client_id=YOUR_BOSCH_CLIENT_ID&response_type=code&redirect_uri=http://auth.vendor.example/?bosch_v1.0");
        intent.putExtra("html_canback", false);
        intent.putExtra("acc_type", pendingAccType);
        startActivityForResult(intent, 37);
    }

    private void bindBroadLinkAccount() {
        // Setting 3 makes onActivityResult bind with code "11".
        pendingAccType = 3;
        Intent intent = new Intent(this, ThridLoginActivity.class);
        intent.putExtra("html_url",
                "https://YOUR_APP_IDoauth.ibroadlink.com/login.html?redirect_uri=http%3a%2f%2fauth.vendor.example%2f%3fbroadlink_v1.0%3d&client_id=YOUR_BROADLINK_CLIENT_ID&state=11&response_type=code");
        intent.putExtra("html_canback", false);
        intent.putExtra("acc_type", pendingAccType);
        startActivityForResult(intent, 37);
    }

    private void bindKohlerAccount() {
        // Setting 4 makes onActivityResult bind with code "15".
        pendingAccType = 4;
        Intent intent = new Intent(this, ThridLoginActivity.class);
        intent.putExtra("html_url",
                "https://api.uat.kohlerkonnect.com.cn/authorization/oauth/authorize?redirect_uri=http%3A%2F%2Fauth.vendor.example%2F%3Fkohler_v1.0%3D&client_id=YOUR_KOHLER_CLIENT_ID&state=15&response_type=code");
        intent.putExtra("html_canback", false);
        intent.putExtra("acc_type", pendingAccType);
        startActivityForResult(intent, 37);

    }

    private void bindYaoKanAccount() {
        // Setting 5 makes onActivityResult bind with code "16".
        pendingAccType = 5;
        Intent intent = new Intent(this, ThridLoginActivity.class);
        intent.putExtra("html_url",
                "https://www.yaokantv.com/oauth/authorize.php?redirect_uri=http%3A%2F%2Fauth.vendor.example%2F%3Foauth2.0%3D&client_id=YOUR_YAOKAN_CLIENT_ID&state=16&response_type=code");
        intent.putExtra("html_canback", false);
        intent.putExtra("acc_type", pendingAccType);
        startActivityForResult(intent, 37);

    }

    /**
     * Confirming sends a code-"4" bind with the opentype and openid from the dialog, and
     * accBindListener handles the reply. Because accTypeCode is "4" on this path, success launches
     * launchJdApp. Cancelling does nothing.
     */
    private void showRemoveBindDialog(String tip, final String opentype, final String openid) {
        VboxTipDialog dialog = new VboxTipDialog(this);
        dialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                showWaitingDialog(0);
                reqManager.accBind("4", opentype, openid, "", "", "", "", accBindListener);
            }

            @Override
            public void clickCancel() {
            }
        });
        dialog.show();
        dialog.initData(tip, getString(R.string.confirm_bind), getString(R.string.cancel));
        dialog.initBlackColor();
        dialog.setCanceledOnTouchOutside(true);
    }
}

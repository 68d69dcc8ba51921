/*
 * Screen for binding the box to an IPTV device, with an on/off switch, a scan/unbind button, a
 * bound-device row and a help entry. loadBoxChannel fetches the box channel through BindStbManager
 * and asks IptvBindService for the bind status, which comes back through onBindDataChanged. The
 * scan button either unbinds the shown device or opens CaptureActivity, whose QR result in
 * onActivityResult starts a bind using encrypted parameters. Every bind or unbind outcome is
 * reported to CloudCmdManager and followed by a fresh status query. bindPresenter is created in
 * loadBoxChannel before initViews attaches the toggle listener, because onToggle uses it.
 */
package com.solvirio.android.iptvbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.xiri.bindstb.BindStbManager;
import com.iflytek.xiri.bindstb.OnRequestListener;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;
import com.solvirio.android.iptvbind.helper.IptvBindData;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class IptvBindActivity extends BaseActivity implements ToggleButton.OnToggleChanged, IptvBindService.IptvBindView {

    private ToggleButton toggleButton;
    private TextView scanText;
    private RelativeLayout helpLayout;

    private LinearLayout deviceLayout;

    /**
     * Filled only by a successful channel request; together with channelLoaded it gates binding in
     * onActivityResult, and boundHelpUrl gates the help entry.
     */
    private String boundChannelId = "";
    private String boundHelpUrl = "";
    private boolean channelLoaded = false;

    private TextView deviceText;
    /**
     * Latest status from IptvBindService; a non-empty dvsId means a device is bound, which decides
     * what the scan button does.
     */
    private IptvBindData bindData;

    String qrResult;
    String sn;
    /**
     * Raw values parsed from the channel reply; unbindDevice passes channelId, while binding uses
     * boundChannelId.
     */
    String channelId = null;
    String helpUrl = null;
    IptvBindService bindPresenter;
    private ApplicationPrefsManager prefs;

    /**
     * Read from the launching intent; when true the switch starts on and the bound views are
     * shown.
     */
    private boolean bindMode = false;
    private String sourceType = "";

    //开关是否打开
    private boolean toggleOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptvbind);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra can return null, which is harmless because every comparison puts the
            // constant first.
            bindMode = intent.getBooleanExtra("", false);
            sourceType = intent.getStringExtra("");
        }
        // The channel and status requests start before the views exist; the views are created
        // right after.
        loadBoxChannel();
        initViews();
        CloudCmdManager.getInstance().addListener(iptvBindListener);

        prefs = ApplicationPrefsManager.getInstance();
        // When sourceType is 1001 (case ignored) the scan button stays hidden, and onToggle keeps
        // that rule when the switch is turned on.
        if ("1001".equalsIgnoreCase(sourceType)) {
            scanText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindDataChanged(IptvBindData bindData) {
        // The data is stored even when the screen is not updated, so a later click still sees the
        // current bind state.
        this.bindData = bindData;
        if (!bindMode && !toggleOn) {
            return;
        }
        // Bound case: show the device name, or its dvsId when the name is empty, and make the
        // button an unbind action.
        if (bindData != null && !TextUtils.isEmpty(bindData.dvsId)) {
            deviceLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bindData.dvsName)) {
                deviceText.setText(bindData.dvsId);
            } else {
                deviceText.setText(bindData.dvsName);
            }
            scanText.setText(getString(R.string.confirm_unbind));
            return;
        }
        // No device bound, so the row is hidden and the button offers binding again.
        deviceLayout.setVisibility(View.GONE);
        scanText.setText(getString(R.string.iptv_bind));
    }

    private void loadBoxChannel() {
        sn = ApplicationPrefsManager.getInstance().getIdentification(false);
        LogUtil.e("IptvBindActivityT", "onCreate: sn = " + sn);
        LogUtil.e("IptvBindActivityT", "onCreate: sn2 = " + ApplicationPrefsManager.getInstance().getMapAppid());
        showWaitingDialog(0);
        // The box serial number from the preferences identifies which channel to fetch.
        BindStbManager.getBoxChannel(sn, 2, new OnRequestListener() {
            @Override
            public void onSuccess(String jsonParams) {
                LogUtil.e("IptvBindActivityT", "onSuccess:  jsonStr = " + jsonParams);
                JsonElement element = new JsonParser().parse(jsonParams);
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    // Missing keys become empty strings; a reply that is not a JSON object leaves
                    // both values as they were, null at first.
                    channelId = object.has("channel_id") ? object.get("channel_id").getAsString() : "";
                    helpUrl = object.has("help_url") ? object.get("help_url").getAsString() : "";
                    if (object.has("is_show") && object.get("is_show").getAsBoolean()) {
                    }
                }
                // channelLoaded is set even when channelId stayed null or empty, which is why
                // onActivityResult also checks boundChannelId for emptiness.
                boundChannelId = channelId;
                boundHelpUrl = helpUrl;
                channelLoaded = true;
                LogUtil.e("IptvBindActivityT", "onSuccess:  channel_id = " + channelId + " help_url = " + helpUrl);
                dismissWaitingDialog();
            }

            @Override
            public void onFail() {
                LogUtil.e("IptvBindActivityT", "onFail:");
                // boundHelpUrl keeps any earlier value here; only the channel is cleared.
                boundChannelId = null;
                channelLoaded = false;
                dismissWaitingDialog();
            }
        });
        bindPresenter = new IptvBindService();
        // The activity itself is the view, so the status result arrives in onBindDataChanged.
        bindPresenter.queryBindStatus(sn, this);
    }

    //打开或关闭IPTV开关的回调接口
    @Override
    public void onToggle(boolean isChecked) {
        SettingItem item = new SettingItem();
        item.name = "iptv_switch";
        // The switch state goes to the cloud as the iptv_switch setting, with value 1 or 0.
        if (isChecked) {
            item.value = "1";
            if (!"1001".equalsIgnoreCase(sourceType)) {
                scanText.setVisibility(View.VISIBLE);
            }
            // Re-queries the status so the device row appears; toggleOn is set only at the end, so
            // a result delivered during this call still sees the old value.
            bindPresenter.queryBindStatus(sn, this);
        } else {
            item.value = "0";
            scanText.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.GONE);
        }
        List<SettingItem> list = new ArrayList<>();
        list.add(item);
        CloudCmdManager.getInstance().sendModifySettingInfo(list);
        list.add(item);
        toggleOn = isChecked;
    }

    private void initViews() {
        helpLayout = (RelativeLayout) findViewById(R.id.helpRel);
        scanText = (TextView) findViewById(R.id.tvScan);//扫码按钮
        scanText.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);

        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);

        ImageView back = (ImageView) findViewById(R.id.iflytektv_back);
        back.setOnClickListener(clickListener);

        if (bindMode) {
            // The initial state is set before the listener is attached, so opening the screen
            // sends no setting to the cloud.
            toggleButton.setToggleOn();
        } else {
            toggleButton.setToggleOff();
        }
        toggleButton.setOnToggleChanged(this);
        //显示已经绑定的相关视图
        deviceLayout = (LinearLayout) findViewById(R.id.linerDevice);
        deviceText = (TextView) findViewById(R.id.tvBindDevice);
        // Outside bind mode both bound views start hidden until the switch is turned on.
        if (!bindMode) {
            deviceLayout.setVisibility(View.GONE);
            scanText.setVisibility(View.GONE);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvScan:
                    // The same button unbinds when a device is known and otherwise opens the QR
                    // scanner.
                    if (bindData != null && !TextUtils.isEmpty(bindData.dvsId)) {
                        unbindDevice();
                    } else {
                        Intent intent = new Intent(IptvBindActivity.this, CaptureActivity.class);
                        // Request code 1001 is the one onActivityResult accepts.
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case R.id.iflytektv_back:
                    finish();
                    break;
                case R.id.helpRel:
                    // The help URL only gates this entry; the help page itself loads its address
                    // from CommonConfig.
                    if (TextUtils.isEmpty(boundHelpUrl)) {
                        ToastUtil.toast("");
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), IptvHelpH5Activity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void unbindDevice() {
        showWaitingDialog(0);
        // Needs the box serial number, the box channel and both ids of the bound device; bindData
        // is non-null here because the click handler checked it.
        bindPresenter.unbind(sn, channelId, bindData.dvsId, bindData.channelId, new IptvBindService.UnbindCallback() {
            @Override
            public void onUnbindResult(final boolean success) {
                // The result is moved to the UI thread because it touches the dialog and toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitingDialog();
                        if (success) {
                            // After a successful unbind, the success is reported to the cloud and
                            // the status is queried again, which switches the button back to bind.
                            CloudCmdManager.getInstance().sendIptvUnBind(1);
                            // bindPresenter is null after onDestroy, so a late result skips the
                            // query.
                            if (bindPresenter != null) {
                                bindPresenter.queryBindStatus(sn, IptvBindActivity.this);
                            }
                        } else {
                            ToastUtil.toast(getString(R.string.iptv_unbind_fail));
                            CloudCmdManager.getInstance().sendIptvUnBind(0);
                        }
                    }
                });
            }
        });
    }

    private ICloundCmdListener iptvBindListener = new DefaultICloundCmdListener() {
        @Override
        public void onIPtvstbBindResult(int result, int type, String msg) {
            super.onIPtvstbBindResult(result, type, msg);
            // Clears the waiting dialog with id 0, the id used by bind and unbind.
            dismissWaitingDialogById(0);
            boolean success = result == 0;//0表示成功，其他表示失败
            // type 1 means bind and any other value unbind; this is used only for the log line.
            String optName = type == 1 ? "bind" : "unbind";
            LogUtil.e("IptvBindActivityT", optName + " " + (success ? "success " : "failed"));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1001 || resultCode != RESULT_OK) {
            return;
        }
        // Binding needs a loaded, non-empty box channel; otherwise a toast explains and nothing is
        // sent.
        if (!channelLoaded || TextUtils.isEmpty(boundChannelId)) {
            ToastUtil.toast(getString(R.string.iptv_no_channel));
            return;
        }
        showWaitingDialog(0);
        String qrResult = data.getStringExtra("QRCodeResult");
        // The bind parameters use boundChannelId, the value checked just above.
        String post = buildBindParams(ApplicationPrefsManager.getInstance().getIdentification(false), boundChannelId);
        this.qrResult = qrResult;
        bindPresenter.bind(post, qrResult, new IptvBindService.BindCallback() {
            @Override
            public void onBindSuccess() {
                // Success is reported to the cloud and the status queried again, so the bound
                // device appears.
                CloudCmdManager.getInstance().sendIptvBind(1);
                if (bindPresenter != null) {
                    bindPresenter.queryBindStatus(sn, IptvBindActivity.this);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(getString(R.string.bind_success));
                    }
                });
            }

            @Override
            public void onBindFail(final String errorCode) {
                CloudCmdManager.getInstance().sendIptvBind(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 1001 gets its own time-error message; every other code shows
                        // the generic failure.
                        if ("1001".equals(errorCode)) {
                            ToastUtil.toast(getString(R.string.iptv_time_error));
                        } else {
                            ToastUtil.toast(getString(R.string.iptv_bind_fail));
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the bind request as a JSON object with a millisecond timestamp, serializes it, and
     * encrypts it with AesUtils, which returns a hex string or null on failure.
     */
    private String buildBindParams(String pid, String channelId) {
        JsonObject object = new JsonObject();
        object.addProperty("", pid);
        object.addProperty("dvs_channel_id", channelId);
        object.addProperty("timestamp", System.currentTimeMillis());
        object.addProperty("", prefs.getDeviceName());
        String post = object.toString();
        String encryptContent = AesUtils.encryptWithDefaultKey(post);
        LogUtil.e("IptvBindHelper", "" + post + "---end");
        LogUtil.e("IptvBindHelper", "" + encryptContent + "---end");

        return encryptContent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the CloudCmdManager singleton so it stops calling into the destroyed
        // screen.
        if (iptvBindListener != null) {
            CloudCmdManager.getInstance().removeListener(iptvBindListener);
        }
        // Cleared so pending bind or unbind callbacks skip their status query.
        bindPresenter = null;
    }
}

/*
 * Shows the app's installed version and the connected vbox's version, checks both for updates, and
 * drives an update button and progress bar for each target. initData registers listeners with
 * CloudCmdManager, DownloadMgr and UpdateManager, asks for vbox info and starts a check, and
 * onDestroy removes all three listeners. A link-state change to connected only sets
 * pendingUpdateCheck, and the next vbox info reply runs that deferred check. Each update text's
 * enabled state also means "update offered", and the check-update row reads it when clicked.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.TipADialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.UpgradLoadResult;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;

import org.droidparts.util.AppUtils;

/**
 * 活动：版本更新
 */
public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;

    private TextView vboxVersionText, phoneVersionText;
    private TextView vboxUpdateText, phoneUpdateText;
    private LinearLayout checkUpdateLayout;
    private ProgressBar vboxProgressBar, phoneProgressBar;

    /**
     * Time of the last accepted click, shared by the vbox, phone and check-update controls, so one
     * debounce window covers all three. It starts at 0, so the first click always passes.
     */
    private long lastClickTime;
    /**
     * Once a progress report sets this, nothing in this class clears it, so later check results
     * leave the vbox percentage text alone.
     */
    private boolean upgrading = false;//vbox正在升级中
    /**
     * The link-state observer writes this flag, and onVboxInfo consumes it by resetting it and
     * then running the check.
     */
    private boolean pendingUpdateCheck = false;//是否有未执行完毕的检查版本操作

    /**
     * Only a connect arms the deferred check; a disconnect leaves the flag as it is, and bind
     * results are ignored.
     */
    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean connected) {

            if (connected) {//在连接后才检测版本更新
                pendingUpdateCheck = true;
            }
        }

        @Override
        public void onBindSuccess(boolean success) {

        }
    };
    // 监听小灵童获取信息回调
    private ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

        // The version text is posted to the UI thread, while the pending flag is tested and
        // cleared on the calling thread.
        @Override
        public void onVboxInfo(final VboxInfo info) {
            super.onVboxInfo(info);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    vboxVersionText.setVisibility(View.VISIBLE);
                    vboxVersionText.setText(info.getVboxVersion() + "");
                }
            });

            // The flag is cleared before checkUpdate, so later info replies without a new
            // connection do not start repeat checks.
            if (pendingUpdateCheck) {
                pendingUpdateCheck = false;
                UpdateManager.getInstance().checkUpdate(updateListener);
            }
        }

        // VBOX升级进度
        @Override
        public void onUpgradResult(final UpgradLoadResult result) {
            super.onUpgradResult(result);
            // A zero total would make the percentage below divide by zero, so such reports are
            // dropped before the UI is touched.
            if (0 == result.total) {
                return;
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    upgrading = true;
                    // For example, current 300 of total 1200 gives 30000 / 1200 = 25, shown as
                    // "25%" and as progress 25.
                    int percent = (int) (result.current * 100 / result.total);
                    vboxProgressBar.setProgress(percent);
                    // A disabled view takes no clicks, so the tip dialog cannot be reopened
                    // mid-upgrade, and the check-update row treats the vbox as having nothing to
                    // offer.
                    vboxUpdateText.setEnabled(false);
                    vboxUpdateText.setText(percent + "%");
                    // A repeated 100% report shows the toast again.
                    if (percent == 100) {
                        ToastUtil.toast(getString(R.string.vbox_upgrad_tip));
                    }
                }
            });
        }

        @Override
        public void onStartUpdate() {
            // Marks the vbox row busy before any progress arrives. upgrading is not set here, so a
            // check result that arrives now can still relabel or re-enable the row.
            super.onStartUpdate();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    //VBOX升级前，需要下载升级包到VBOX，VBOX再进行升级
                    vboxUpdateText.setEnabled(false);
                    vboxUpdateText.setText(getString(R.string.updating));
                }
            });
        }
    };

    /**
     * 版本检查监听
     */
    private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {

        // Labels the row only when onVboxInfo has made the version text visible with content;
        // otherwise the row is left unchanged.
        @Override
        public void vboxNoUpdate() {

            if (upgrading) {
                return;
            }
            //vbox已经绑定成功才有vbox版本号
            if (View.VISIBLE == vboxVersionText.getVisibility() &&
                    !TextUtils.isEmpty(vboxVersionText.getText())) {
                vboxUpdateText.setEnabled(false);
                vboxUpdateText.setText(getString(R.string.already_newest_version));
            }
        }

        // Unlike vboxNoUpdate, this needs no displayed version, so the row can be enabled before
        // any vbox info arrives.
        @Override
        public void vboxIsNeedUpdate() {

            if (upgrading) {
                return;
            }
            vboxUpdateText.setEnabled(true);
            vboxUpdateText.setText(getString(R.string.find_new_version));
        }

        @Override
        public void phoneNoUpdate() {

            // While the app package downloads, onLoading sets the phone row's text and progress,
            // so check results are skipped.
            if (DownloadMgr.getInstance().isDownloading()) {
                return;
            }

            phoneUpdateText.setEnabled(false);
            phoneUpdateText.setText(getString(R.string.already_newest_version));
        }

        @Override
        public void phoneIsNeedUpdate() {

            if (DownloadMgr.getInstance().isDownloading()) {
                return;
            }

            // Enabling the row lets it open the phone tip dialog, and it tells the check-update
            // row that a phone update exists.
            phoneUpdateText.setEnabled(true);
            phoneUpdateText.setText(getString(R.string.find_new_version));
        }
    };

    //手机端下载状态监听
    private DownloadMgr.IDownloadListener downloadListener = new DownloadMgr.IDownloadListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current) {

            // Long arithmetic truncates: 999 of 1000 gives 99900 / 1000 = 99, so "100%" appears
            // only when current equals total.
            int percent = (int) (current * 100 / total);
            phoneProgressBar.setProgress(percent);
            phoneUpdateText.setEnabled(false);
            phoneUpdateText.setText(percent + "%");
        }

        @Override
        public void onMd5VerifyFail() {

        }

        // Only toasts; the row keeps whatever text and enabled state the last callback gave it.
        @Override
        public void onError() {

            ToastUtil.toast(getString(R.string.download_error));
        }

        @Override
        public void onSuccess() {

            // Re-enabling with the install label makes a click open the phone tip dialog again,
            // and the check-update row sees the row as enabled.
            phoneUpdateText.setEnabled(true);
            phoneUpdateText.setText(getString(R.string.install));
        }

        @Override
        public void onCanceled() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views are bound before initData, because initData writes to them and registers listeners
        // that use them.
        setContentView(R.layout.version_update_layout);
        initViews();
        initData();
    }

    /**
     * Binds the views and routes four of them to onClick; the progress bars and version texts take
     * no clicks.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.version_update_back);
        vboxVersionText = (TextView) findViewById(R.id.vbox_version);
        phoneVersionText = (TextView) findViewById(R.id.phone_version);
        vboxUpdateText = (TextView) findViewById(R.id.update_vbox_text);
        phoneUpdateText = (TextView) findViewById(R.id.update_phone_text);
        vboxProgressBar = (ProgressBar) findViewById(R.id.vbox_progressbar);
        phoneProgressBar = (ProgressBar) findViewById(R.id.phone_progressbar);

        backButton.setOnClickListener(this);
        vboxUpdateText.setOnClickListener(this);
        phoneUpdateText.setOnClickListener(this);

        checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update);
        checkUpdateLayout.setOnClickListener(this);
    }

    private void initData() {

        // Hidden until onVboxInfo supplies a version, because vboxNoUpdate treats visibility as
        // the sign that a vbox has reported. INVISIBLE keeps the view's layout space.
        vboxVersionText.setVisibility(View.INVISIBLE);
        CloudCmdManager.getInstance().addListener(cloudCmdListener);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        // The listeners are registered before this request, so the reply reaches them.
        CloudCmdManager.getInstance().requestVboxInfo();

        //显示手机版本
        phoneVersionText.setText(AppUtils.getVersionName(this, false));

        DownloadMgr.getInstance().addListener(downloadListener);
        // This first check runs at once. If its vbox result comes before any version is shown,
        // vboxNoUpdate leaves the row alone, and a later check through pendingUpdateCheck can fill
        // it in.
        UpdateManager.getInstance().checkUpdate(updateListener);

        // 如果是蓝牙设备直接显示不升级VBOX
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // With a Bluetooth headset selected, the vbox rows are hidden; the listeners above
            // stay registered.
            findViewById(R.id.update_vbox).setVisibility(View.GONE);
            findViewById(R.id.vbox_version_name).setVisibility(View.GONE);
            findViewById(R.id.vbox_version).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {

        // 开放统计 移动数据统计分析
        super.onResume();
        // Starts the page statistics session, which is paired with the onPause call below.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {

        // 开放统计 移动数据统计分析
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregisters the listeners added in initData, so the singletons stop calling into this
        // activity's views after it is destroyed.
        DownloadMgr.getInstance().removeListener(downloadListener);
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
    }

    //back键也销毁当前activity
    @Override
    public void onBackPressed() {

        // Same result code, 1377843, as the back button in onClick, so the caller gets one code
        // however the screen is left.
        setResult(1377843);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.version_update_back:
                setResult(1377843);
                finish();
                break;

            case R.id.update_vbox_text:
                // Accepted clicks are more than 1000 ms apart across all three controls. A click
                // at t and another on any of them at t+800 is ignored, and the ignored click does
                // not move the window.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    showVboxTipDialog();
                }
                break;

            case R.id.update_phone_text:
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    showPhoneTipDialog();
                }
                break;

            case R.id.ll_check_update:
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // When both rows are enabled, both tip dialogs are started one after the
                    // other. When neither is enabled, the only response is the newest-version
                    // toast.
                    if (phoneUpdateText.isEnabled() && vboxUpdateText.isEnabled()) {

                        showVboxTipDialog();
                        showPhoneTipDialog();
                    } else if (phoneUpdateText.isEnabled()) {
                        showPhoneTipDialog();
                    } else if (vboxUpdateText.isEnabled()) {
                        showVboxTipDialog();

                    } else {
                        ToastUtil.toast(getString(R.string.already_newest_version));
                    }
                }
                break;

            default:
                break;
        }
    }

    //vbox升级提示窗口
    private void showVboxTipDialog() {

        // Started from the application context rather than this activity, and a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK. The dialog learns its target from the tip_type
        // extra.
        Intent it = new Intent(ChatApplication.globalContext(), TipADialog.class);
        Bundle bd = new Bundle();
        bd.putString("tip_title", getString(R.string.find_vbox_newversion));
        bd.putSerializable("tip_type", TipADialog.TipType.vbox);
        it.putExtras(bd);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatApplication.globalContext().startActivity(it);
    }

    //客户端升级提示窗口
    private void showPhoneTipDialog() {

        // Same launch as showVboxTipDialog, but with the phone title and TipType.phone.
        Intent it = new Intent(ChatApplication.globalContext(), TipADialog.class);
        Bundle bd = new Bundle();
        bd.putString("tip_title", getString(R.string.find_phone_newversion));
        bd.putSerializable("tip_type", TipADialog.TipType.phone);
        it.putExtras(bd);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatApplication.globalContext().startActivity(it);
    }
}

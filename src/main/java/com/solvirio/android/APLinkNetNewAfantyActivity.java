/*
 * Drives the screen shown while a new speaker box joins the network, from the Wi-Fi name and
 * password passed in by the previous screen. initData registers a cloud link observer and a
 * Bluetooth listener, then starts scanProgressRunnable, a one-second tick that fills the progress
 * wheel. After scanTimeout ticks it stops scanning and shows the failure options. A bind-success
 * event from CloudCmdManager leads to navigateToSuccess, which opens the success page and finishes
 * this one. The back key and both back buttons go through exitPage, which pauses the countdown and
 * asks before leaving. onDestroy undoes what initData set up, so initData must have run first.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.ApLinkHelper;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

public class APLinkNetNewAfantyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, backButton2;

    private TextView linkFailedRelink, linkFailedQuestion, linkFailedVideo, linkFailedChange, linkNetIng;

    // wifi列表适配器
    private WifiListAdapter adapter;

    /**
     * Filled from the intent extras "wifiName", "wifiPassw" and "wifibssid" in initData.
     */
    private String wifiName;
    private String wifiPassword;
    private String wifiBssid;

    // wifi集合
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();

    // 热点popupWindow
    private PopupWindow hotPopup = null;

    // 热点列表
    private ListView hotListView;

    private LinearLayout linkFailedLayout;

    private ProgressWheel progressWheel;

    // 过去的秒数
    private int elapsedSeconds = 0;

    /**
     * Multiplied by elapsedSeconds to give the wheel progress: 6 per tick, so 360 when the 60th
     * tick arrives.
     */
    private float progressStep = 6;

    /**
     * Number of one-second ticks before the scan counts as failed and the failure layout is shown.
     */
    private int scanTimeout = 60;

    // 蓝牙通道
    private static BleGatt bleGatt;

    // 选择路由器
    private int pendingIndex = -1;

    // 是否已跳转去网页认证
    boolean needAuthRedirect = false;

    /**
     * Set when the countdown reaches scanTimeout; exitPage then finishes at once instead of asking
     * through the give-up dialog.
     */
    boolean scanTimedOut = false;

    // 扫描的盒子列表
    private List<BleDevice> bleDevices = new ArrayList<BleDevice>();

    // ssid name hash
    private String ssidHash;

    /**
     * Its callback returns false, so messages fall through to the default handling; in this class
     * it only queues and removes scanProgressRunnable.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }

    });

    VboxTipDialog authDialog, giveUpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before initData so progressWheel and linkFailedLayout exist before the
        // first tick posted by initData runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_linknet_new_afanty_layout);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从网页认证返回时倒计时重新开始
        if (needAuthRedirect) {
            // Coming back from the web authentication page restarts the full 60-tick countdown
            // from zero.
            elapsedSeconds = 0;
            needAuthRedirect = false;
            // Removing before posting keeps a single tick chain; two chains would each add one,
            // advancing the count twice per second.
            handler.removeCallbacks(scanProgressRunnable);
            handler.post(scanProgressRunnable);
        }
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面跳转监控 onPause
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onAccountBindSuccess(String sn, String vboxId) {
        super.onAccountBindSuccess(sn, vboxId);
        // Acts only while mIsAddNewVbox is true, so bind events after onDestroy cleared it do
        // nothing here; otherwise it connects to the cloud with the bound sn, box id and stored
        // user id, then leaves for the success page.
        if (CloudCmdManager.getInstance().mIsAddNewVbox) {
            CloudCmdManager.getInstance().connectCloud(sn, vboxId,
                    ApplicationPrefsManager.getInstance().getUserId(), false);
            navigateToSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.v("AndroidBlue", "onDestroy");
        super.onDestroy();
        // Reverses initData step by step, and restores the destination id that initData blanked to
        // the manager's current cloud box id.
        bleGatt.removeListener(bleGattListener);
        CloudCmdManager.getInstance().mIsAddNewVbox = false;
        CloudCmdManager.getInstance().removeLinkStateListener(cloudLinkObserver);
        CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
        LinkFlowState.linkFlowActive = false;
        WmInteraction.getInstance().stop();
        bleGatt.release();
        // Dropping the pending tick keeps it from touching views after the screen is gone.
        handler.removeCallbacks(scanProgressRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.aplink_two_back:
        case R.id.aplink_two_back2:
            exitPage();
            break;
        case R.id.link_failed_relink: {
            // Starts the Wi-Fi entry screen without finishing this one.
            Intent intent = new Intent(APLinkNetNewAfantyActivity.this, NewEnterWifiActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.link_failed_question:
            // The help page opens only when a help URL is stored; the query appends type=1, the
            // numeric version from Util.getNumFromString and the stored link type.
            if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
                String version = AppUtils.getVersionName(
                        ChatApplication.globalContext(), false);
                String curVersion = Util.getNumFromString(version);
                Intent intent = new Intent(APLinkNetNewAfantyActivity.this, WifiHelpAvtivity.class);
                intent.putExtra("html_url", ApplicationPrefsManager.getInstance()
                        .getWifiHelpUrl()
                        + "?type=1&ver="
                        + curVersion
                        + "&publishver="
                        + ApplicationPrefsManager.getInstance().getLinkType());
                startActivity(intent);
            }
            break;
        case R.id.link_failed_video:
            openUrl(ApplicationPrefsManager.getInstance().getBatmanVideoUrl());
            break;
        case R.id.link_failed_change: {
            // Shows a call/cancel dialog; commit opens the dialer with a fixed number, cancel does
            // nothing.
            final VboxTipDialog mResetDialog = new VboxTipDialog(this);
            mResetDialog.addListener(new VboxTipDialog.ResetDialogListener() {

                @Override
                public void clickCommit() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:4000000000"));
                    startActivity(intent);
                }

                @Override
                public void clickCancel() {

                }
            });
            mResetDialog.show();
            mResetDialog.initData(getResources().getString(R.string.customer_servic_phone),
                    getResources().getString(R.string.call), getResources().getString(R.string.cancel));
            break;
        }
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            // Returning true consumes the back key, so leaving always goes through exitPage and
            // its dialog.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        // initFailedViews also wires the second back button and the failure actions, so each click
        // reaches onClick.
        initFailedViews();
        linkNetIng = (TextView) findViewById(R.id.link_net_ing);
        backButton = (ImageView) findViewById(R.id.aplink_two_back);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // While this flag is set, onAccountBindSuccess moves on to the success page. onDestroy clears it
        // again.
        CloudCmdManager.getInstance().mIsAddNewVbox = true;
        CloudCmdManager.getInstance().addLinkStateListener(cloudLinkObserver);
        // The destination id stays blank while linking; onDestroy sets it back.
        CloudCmdManager.getInstance().setDstIdInfo("");
        bleGatt = BleGatt.getInstance();
        bleGatt.addListener(bleGattListener);
        // The same listener is passed to init; its onInitResult starts scanning only when errCode
        // is 0.
        bleGatt.init(this, bleGattListener);

        Intent intent = getIntent();
        // getExtras returns null when the intent has no extras, and this call would then throw
        // NullPointerException, so the caller must supply them.
        wifiName = intent.getExtras().getString("wifiName");
        wifiPassword = intent.getExtras().getString("wifiPassw");
        wifiBssid = intent.getExtras().getString("wifibssid");
        LinkFlowState.linkFlowActive = true;

        adapter = new WifiListAdapter();

        // 获取ssid的MD5后6位
        String ssidMd5 = MD5Helper.md5Encode(wifiName);
        // Needs a digest of at least six characters; a 32-character digest gives characters 26 to
        // 31.
        ssidHash = ssidMd5.substring(ssidMd5.length() - 6, ssidMd5.length());

        // The first tick runs on the next loop pass rather than after a second, so elapsedSeconds
        // becomes 1 right away.
        handler.removeCallbacks(scanProgressRunnable);
        handler.post(scanProgressRunnable);
    }

    /**
     * Only onBindSuccess acts; link state changes are ignored.
     */
    private CloudCmdManager.ILinkStateObserver cloudLinkObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean success) {

        }

        @Override
        public void onBindSuccess(boolean mIsLocal) {
            LogUtil.v("AndroidBlue", "收到bindSuccess消息，来自于：" + mIsLocal + ",(true表示云端)");
            // When mIsLocal is true, the cloud connection uses the manager's current state.
            // Otherwise the sn and box id of the local bind are passed on to onAccountBindSuccess.
            if (mIsLocal) {
                CloudCmdManager.getInstance().connectCloud();
                navigateToSuccess();
            } else {
                onAccountBindSuccess(CloudCmdManager.getInstance().getLocalBindSn(),
                        CloudCmdManager.getInstance().getLocalBindVboxid());
            }
        }
    };

    /**
     * 扫描超时进度条
     */
    private Runnable scanProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick adds one second, and the timeout work runs on the tick where the count
            // equals scanTimeout exactly.
            APLinkNetNewAfantyActivity.this.elapsedSeconds++;
            // The equality fires once per countdown; only onResume's reset to zero lets it fire
            // again.
            if (APLinkNetNewAfantyActivity.this.elapsedSeconds == APLinkNetNewAfantyActivity.this.scanTimeout) {
                APLinkNetNewAfantyActivity.bleGatt.stopScan();
                for (int i = 0; i < bleDevices.size(); i++) {
                    LogUtil.v("AndroidBlue", "扫描集合 = " + bleDevices.get(i).getSn() + ", " + bleDevices.get(i).getAddress());
                }
                if (ChatApplication.enableFlag) {
                }
                LogUtil.v("AndroidBlue", "progressRunnable 超时了");
                linkFailedLayout.setVisibility(View.VISIBLE);
                scanTimedOut = true;
                // Bluetooth and the sound-wave interaction stop at timeout; onDestroy calls both
                // again when the page closes.
                bleGatt.release();
                WmInteraction.getInstance().stop();
                handler.removeCallbacks(scanProgressRunnable);
            }

            // Progress is recomputed from the count each tick, for example tick 15 gives 6 * 15 =
            // 90.
            progressWheel.setProgress((int) (APLinkNetNewAfantyActivity.this.progressStep * APLinkNetNewAfantyActivity.this.elapsedSeconds));
            // No repost at or past the timeout, so the chain ends at 60; the removeCallbacks above
            // also clears any other queued tick.
            if (APLinkNetNewAfantyActivity.this.elapsedSeconds < APLinkNetNewAfantyActivity.this.scanTimeout) {
                APLinkNetNewAfantyActivity.this.handler.postDelayed(APLinkNetNewAfantyActivity.this.scanProgressRunnable,
                        1000);
            }

        }
    };

    // 热点连接监听
    private ApLinkHelper.IApLinkListener apLinkListener = new ApLinkHelper.IApLinkListener() {

        @Override
        public void onMultiApFound(List<ScanResult> aps) {
            // The adapter reads scanResults directly, so replacing its contents before showing the
            // popup makes the list show the new access points.
            scanResults.clear();
            scanResults.addAll(aps);
            showHotspotPopup();
        }

        @Override
        public void onApLinkOver() {
            // Closes the authentication dialog if it is still open once the link is over.
            LoginNewActivity.logger.d("onApLinkOver");

            if (authDialog != null) {
                if (authDialog.isShowing()) {
                    authDialog.dismiss();
                }
            }
        }

        @Override
        public void onApLinkError(int errNo) {
            LoginNewActivity.logger.d("onApLinkError : " + errNo);
        }

        @Override
        public void onNeedVerify() {
            // Stops the sound-wave interaction, then pauses the countdown and shows the
            // authentication dialog through runOnUiThread.
            stopWmInteraction();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handler.removeCallbacks(scanProgressRunnable);
                    showNeedAuthDialog();
                }
            });
        }
    };

    /**
     * 蓝牙监听
     */
    private BleGatt.BleGattListener bleGattListener = new BleGatt.BleGattListener() {

        @Override
        public void onInitResult(int errCode) {
            // Zero means initialisation worked, so scanning starts; any other code only ends this
            // callback.
            if (errCode == 0) {
                LogUtil.e("AndroidBlue", "onInitResult mBleGatt.startScan()");
                bleGatt.startScan();
            }

        }

        @Override
        public void onWifiConnected() {
            LogUtil.d("AndroidBlue", "onWifiConnected");
        }

        @Override
        public void onFailed() {
            LogUtil.e("AndroidBlue", "Ble连接失败");
        }

        @Override
        public void onDeviceFind(BleDevice device) {
            ApplicationPrefsManager.getInstance().getUserId();
        }

        @Override
        public void onDeviceMsg(String msg) {
            LogUtil.v("AndroidBlue", "device msg :" + msg);
        }
    };

    /**
     * 点击后关闭热点列表
     */
    private AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Only closes the popup; the chosen position is not stored.
            APLinkNetNewAfantyActivity.this.dismissHotspotPopup();
        }
    };

    // 热点列表适配器
    class WifiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scanResults.size();
        }

        @Override
        public Object getItem(int position) {
            return scanResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(APLinkNetNewAfantyActivity.this).inflate(
                        R.layout.list_row_spinner_numbers, null);
                viewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder2) convertView.getTag();
            }

            viewHolder.numberView.setText(scanResults.get(position).SSID);

            return convertView;
        }
    }

    class ViewHolder2 {
        public TextView numberView;
    }

    // 显示热点列表
    private void showHotspotPopup() {
        // A new popup is built on every call and bottom-anchored on the main layout.
        View contentView = getLayoutInflater().inflate(R.layout.scan_show_vbox_hot, null, false);
        hotListView = (ListView) contentView.findViewById(R.id.show_hot_listview);
        hotListView.setAdapter(adapter);
        hotListView.setOnItemClickListener(hotItemClickListener);
        hotPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotPopup.setAnimationStyle(R.style.IVBoxAnimationFade);
        // With a background drawable set and outside touches enabled, touching outside the popup
        // closes it.
        hotPopup.setBackgroundDrawable(new BitmapDrawable());
        hotPopup.setFocusable(true);
        hotPopup.setOutsideTouchable(true);
        hotPopup.update();
        hotPopup.showAtLocation((View) findViewById(R.id.link_step_two_main), Gravity.BOTTOM, 0, 0);
    }

    // 隐藏热点
    private void dismissHotspotPopup() {
        if (hotPopup != null && hotPopup.isShowing()) {
            hotPopup.dismiss();
        }
    }

    private void initFailedViews() {
        linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
        linkFailedRelink = (TextView) findViewById(R.id.link_failed_relink);
        linkFailedQuestion = (TextView) findViewById(R.id.link_failed_question);
        linkFailedVideo = (TextView) findViewById(R.id.link_failed_video);
        linkFailedChange = (TextView) findViewById(R.id.link_failed_change);
        backButton2 = (ImageView) findViewById(R.id.aplink_two_back2);
        backButton2.setOnClickListener(this);
        linkFailedRelink.setOnClickListener(this);
        linkFailedQuestion.setOnClickListener(this);
        linkFailedVideo.setOnClickListener(this);
        linkFailedChange.setOnClickListener(this);
        setKeyControlEnabled(false);
    }

    private void navigateToSuccess() {
        // Stores the box serial from CloudCmdManager before opening the success page.
        ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);

        String strTitle = getString(R.string.success_title_dingdong);
        Intent success = new Intent(this, LinkNetSuccessActivity.class);
        success.putExtra("success_title", strTitle);
        startActivity(success);
        // Finishing means back cannot return here, and onDestroy then runs the cleanup.
        finish();
    }

    private void openUrl(String url) {
        // A blank URL opens nothing.
        if (StringUtil.isNotBlank(url)) {
            Uri content_url = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, content_url));
        }
    }

    private void exitPage() {
        try {
            stopWmInteraction();
            // exitPage is reached from click and key handlers on the main thread, where
            // runOnUiThread runs the Runnable at once, so the countdown is paused before the
            // dialog appears.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handler.removeCallbacks(scanProgressRunnable);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before timeout the user must confirm giving up; after timeout the failure layout is
        // already shown, so the page just closes.
        if (!scanTimedOut) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    private void showGiveUpDialog() {
        // Commit stops the scan and closes the page; cancel resumes the countdown one second later
        // from where it stopped, for example paused at 20, the next tick makes 21.
        giveUpDialog = new VboxTipDialog(this);
        giveUpDialog.addListener(new VboxTipDialog.ResetDialogListener() {

            @Override
            public void clickCommit() {
                if (bleGatt != null) {
                    bleGatt.stopScan();
                }
                finish();
            }

            @Override
            public void clickCancel() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            APLinkNetNewAfantyActivity.this.handler.postDelayed(
                                    APLinkNetNewAfantyActivity.this.scanProgressRunnable, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            giveUpDialog.show();
            giveUpDialog.setCanceledOnTouchOutside(false);
            giveUpDialog.initData(getString(R.string.give_up_verifyed_tip), getString(R.string.give_up),
                    getString(R.string.cancel));
        }

    }

    private void stopWmInteraction() {
        WmInteraction.getInstance().stop();
    }

    private void showNeedAuthDialog() {
        // Commit marks needAuthRedirect and opens the authentication page in a browser, so
        // onResume restarts the countdown on return; cancel resumes ticking at once without
        // resetting the count.
        authDialog = new VboxTipDialog(this);
        authDialog.addListener(new VboxTipDialog.ResetDialogListener() {

            @Override
            public void clickCommit() {
                needAuthRedirect = true;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://redirect.speaker.example/"));
                startActivity(intent);
            }

            @Override
            public void clickCancel() {
                handler.post(scanProgressRunnable);
            }
        });
        if (!isFinishing()) {
            authDialog.show();
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.initData(getString(R.string.need_net_auth_tip), getString(R.string.go_verification),
                    getString(R.string.cancel));
        }

    }
}

/*
 * Runs the pairing screen that hands the chosen Wi-Fi name, password, BSSID and user id to
 * ApLinkHelper and to the WmInteraction sender, while a looping audio file plays with the music
 * volume raised. onSendSize sizes a progress wheel that ticks once a second; its last tick, or the
 * end of sending, shows the failure panel and puts the volume back, and a bind reported through
 * CloudCmdManager or onAccountBindSuccess opens the success screen instead. A verification request
 * pauses everything and sends the user to a browser, and onResume picks the attempt up again on
 * return. startLinking sets shared state on CloudCmdManager and LinkFlowState that onDestroy
 * undoes.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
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
import com.iflytek.utils.soundwavetransfer.WmSender;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.ApLinkHelper;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.TonePlayer;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.AppUtils;

import com.solvirio.android.data.StatsReporter;

/**
 * Passed to WmInteraction as its listener in sendWifiRunnable, so onWmSendStart, onWmSendEnd,
 * onWmSendStop and onSendSize are callbacks from that sender; onWmSendEnd moves to the UI thread
 * before it touches views.
 */
public class APLinkNetNewActivity extends BaseActivity implements View.OnClickListener,
        WmSender.IWmSenderListener {
    private TextView linkingText, relinkButton, questionButton, videoButton, changeButton;
    private ImageView backButton, backButton2;
    private LinearLayout failedLayout;

    private ListView hotListView;
    private ApListAdapter apListAdapter;
    /**
     * Filled by onMultiApFound and read directly by ApListAdapter and onApItemClick, so a position
     * in the popup list indexes straight into this list.
     */
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();

    private String wifiName;
    private String wifiPassword;
    /**
     * md5Tail is the last six characters of the MD5 string of wifiName; it is computed in
     * startLinking and only written to the send log.
     */
    private String md5Tail, wifiBssid;

    private PopupWindow popupWindow = null;
    /** Owned by this screen; it is created in startLinking and stopped and released in onDestroy. */
    private ApLinkHelper linkHelper;
    private Handler handler;
    private ProgressWheel progressWheel;
    /**
     * Progress is counted in one-second ticks: elapsedTicks grows by one on each run of
     * progressRunnable, the wheel shows degreesPerTick times that count, and totalTicks, set by
     * onSendSize, is the tick on which the attempt is treated as timed out.
     */
    private int elapsedTicks = 0;
    private float degreesPerTick = 6f;
    private int totalTicks = 0;
    /**
     * Music volume as it was before startLinking raised it; the timeout path, onWmSendEnd and
     * onDestroy write it back.
     */
    private int savedVolume;
    /**
     * Assigned on a background thread in startLinking, so it can still be null when early
     * callbacks run; hence the null checks around its uses.
     */
    private MediaPlayer player = null;

    private AudioManager audioManager;

    /**
     * The position maps straight into scanResults because ApListAdapter shows that list in order;
     * the popup closes before the helper is told which access point to connect to.
     */
    AdapterView.OnItemClickListener onApItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismissPopup();
            linkHelper.connectAp(scanResults.get(position));
        }
    };
    /**
     * Posted on handler and re-posted one second later on each run. On the tick where elapsedTicks
     * equals totalTicks it reports the timeout when ChatApplication.enableFlag is set, shows the
     * failure panel, sets timedOut, calls openWifiLinkPre, stops the sender and the tone and
     * restores savedVolume. Example: onSendSize(5) gives 60 degrees per tick and 6 ticks, so the
     * wheel reads 60, 120 and so on, and the timeout branch runs in the sixth second at 360.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            elapsedTicks++;
            if (elapsedTicks == totalTicks) {
                if (ChatApplication.enableFlag) {
                    StatsReporter.getInstance().reportVboxEdit(ChatApplication.globalContext(), "1",
                            "", "0", "超时时间到了", "");
                }
                LogUtil.v("lucheng", "progressRunnable 超时了");
                failedLayout.setVisibility(View.VISIBLE);
                timedOut = true;
                linkHelper.openWifiLinkPre();
                WmInteraction.getInstance().stop();
                if (player != null) {
                    player.release();
                }
                handler.removeCallbacks(sendWifiRunnable);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                        AudioManager.FLAG_PLAY_SOUND);

                handler.removeCallbacks(progressRunnable);

            }
            progressWheel.setProgress((int) (degreesPerTick * elapsedTicks));
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_linknet_new_layout);
        initAllViews();

        // initAllViews has to run first: failedLayout and progressWheel, which it looks up, are
        // used by the runnables and callbacks that startLinking sets going.
        startLinking();
    }

    private void initFailedViews() {
        failedLayout = (LinearLayout) findViewById(R.id.link_failed);
        relinkButton = (TextView) findViewById(R.id.link_failed_relink);
        questionButton = (TextView) findViewById(R.id.link_failed_question);
        videoButton = (TextView) findViewById(R.id.link_failed_video);
        changeButton = (TextView) findViewById(R.id.link_failed_change);

        backButton2 = (ImageView) findViewById(R.id.aplink_two_back2);
        backButton2.setOnClickListener(this);

        relinkButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        setKeyControlEnabled(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // authRedirected is set only by the verification dialog's commit button, just before it
        // opens the browser. On the way back the tone resumes and the progress count restarts from
        // zero instead of carrying on.
        if (authRedirected) {// 从认证页面回来的 ，需要继续发送
            if (player != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            elapsedTicks = 0;
            authRedirected = false;
            // Removing any pending run before posting keeps a single progressRunnable chain in the
            // queue, so ticks do not double up.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
        FlowerCollector.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }


    private void initAllViews() {
        initFailedViews();
        linkingText = (TextView) findViewById(R.id.link_net_ing);
        backButton = (ImageView) findViewById(R.id.aplink_two_back);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);

        backButton.setOnClickListener(this);

    }

    /**
     * Requires the intent extras wifiName, wifiPassw and wifibssid. It sets the add-new flag and
     * the link observer on CloudCmdManager, clears the destination id and sets
     * LinkFlowState.linkFlowActive, all of which onDestroy undoes. It also creates handler and
     * linkHelper, which onDestroy and the callbacks use without checking for null.
     */
    private void startLinking() {
        CloudCmdManager.getInstance().mIsAddNewVbox = true;
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().setDstIdInfo("");
        LinkFlowState.linkFlowActive = true;

        apListAdapter = new ApListAdapter();
        handler = new Handler();
        linkHelper = new ApLinkHelper(this);
        Intent local = getIntent();
        wifiName = local.getExtras().getString("wifiName");
        wifiPassword = local.getExtras().getString("wifiPassw");
        wifiBssid = local.getExtras().getString("wifibssid");
        String md5String = MD5Helper.md5Encode(wifiName);
        md5Tail = md5String.substring(md5String.length() - 6, md5String.length());

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the music volume to 90% of the maximum, truncated: a maximum of 15 gives (int) 13.5
        // = 13.
        int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);

        linkHelper.setListener(apLinkListener);
        linkHelper.start(wifiName, wifiBssid, wifiPassword, ApplicationPrefsManager.getInstance()
                .getUserId());
        // sendWifiRunnable runs on a later turn of the main loop and starts the WmInteraction
        // transfer; that transfer's onSendSize callback is what starts the progress wheel.
        handler.post(sendWifiRunnable);

        // 开启一个线程来播放声波文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                player = TonePlayer.loopPlay(ChatApplication.getAppInstance()
                        .getApplicationContext(), "sound/shengbo.mp3");
            }
        }).start();
    }

    /**
     * Acts only while mIsAddNewVbox is set, which startLinking does and onDestroy clears. It then
     * connects to the cloud with the bound serial and id for the current user and opens the
     * success screen.
     */
    @Override
    protected void onAccountBindSuccess(final String vboxSn, final String vboxId) {
        super.onAccountBindSuccess(vboxSn, vboxId);
        if (CloudCmdManager.getInstance().mIsAddNewVbox) {
            CloudCmdManager.getInstance().connectCloud(vboxSn, vboxId,
                    ApplicationPrefsManager.getInstance().getUserId(), false);
            goToSuccess();
        }
    }


    /**
     * Undoes what startLinking set: it clears the add-new flag, removes the observer, sets the
     * destination id back to the cloud device id and clears linkFlowActive. It then stops the
     * sender and the tone, removes pending runnables and restores savedVolume. The helper's
     * listener is set to null before the helper is stopped and released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloudCmdManager.getInstance().mIsAddNewVbox = false;
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());

        LinkFlowState.linkFlowActive = false;
        WmInteraction.getInstance().stop();
        if (player != null) {
            player.release();
        }
        handler.removeCallbacks(sendWifiRunnable);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                AudioManager.FLAG_PLAY_SOUND);

        linkHelper.setListener(null);
        linkHelper.stop();
        linkHelper.release();
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Builds a new popup on each call, bound to the shared apListAdapter, and shows it at the
     * bottom of the main layout. The background drawable together with setOutsideTouchable lets a
     * tap outside the popup dismiss it.
     */
    private void showHotApList() {
        View view = getLayoutInflater().inflate(R.layout.scan_show_vbox_hot, null, false);
        hotListView = (ListView) view.findViewById(R.id.show_hot_listview);

        hotListView.setAdapter(apListAdapter);
        hotListView.setOnItemClickListener(onApItemClick);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.IVBoxAnimationFade);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation((View) findViewById(R.id.link_step_two_main),
                Gravity.BOTTOM, 0, 0);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Stops the sender and pauses the tone but leaves progressRunnable alone; callers remove it
     * themselves on the UI thread. An exception from pause, which MediaPlayer throws in a state
     * where pausing is not allowed, is printed and ignored.
     */
    private void pauseLinking() {
        WmInteraction.getInstance().stop();
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    VboxTipDialog authDialog;
    VboxTipDialog giveUpDialog;

    /**
     * 显示重新认证对话框
     */
    private void showAuthDialog() {
        // Commit sets authRedirected and opens a web page so that onResume can restart progress on
        // return. Cancel resumes the tone and re-posts progressRunnable without resetting
        // elapsedTicks, so the count goes on from where it paused.
        authDialog = new VboxTipDialog(this);
        authDialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                authRedirected = true;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://redirect.speaker.example/");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void clickCancel() {
                if (player != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                player.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                handler.post(progressRunnable);
            }
        });
        // The dialog is not shown while the activity is finishing, since a dialog cannot be
        // attached to a window that is going away.
        if (!this.isFinishing()) {
            authDialog.show();
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.initData(getString(R.string.need_net_auth_tip),
                    getString(R.string.go_verification), getString(R.string.cancel));
        }
    }

    /**
     * Saves the device serial held by CloudCmdManager, opens LinkNetSuccessActivity with its title
     * extra and finishes, which leads to the cleanup in onDestroy.
     */
    private void goToSuccess() {
        ApplicationPrefsManager.getInstance().saveIdentification(
                CloudCmdManager.getInstance().getVboxSnNo(), false);
        Intent success = new Intent(APLinkNetNewActivity.this, LinkNetSuccessActivity.class);
        success.putExtra("success_title",
                getString(R.string.success_title_dingdong));
        startActivity(success);
        finish();

    }

    /**
     * Cloud binds connect and finish here. A local-only bind is handed to bindAccount with
     * the local serial and id.
     */
    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean connected) {

        }

        @Override
        public void onBindSuccess(boolean isCloud) {
            LogUtil.v("lucheng", "收到bindSuccess消息，来自于：" + isCloud + ",(true表示云端)");
            if (isCloud) {
                CloudCmdManager.getInstance().connectCloud();
                goToSuccess();
            } else {
                // 只连接局域网
                bindAccount(CloudCmdManager.getInstance().getLocalBindSn(),
                        CloudCmdManager.getInstance().getLocalBindVboxid());
            }

        }
    };
    ApLinkHelper.IApLinkListener apLinkListener = new ApLinkHelper.IApLinkListener() {

        @Override
        public void onMultiApFound(List<ScanResult> ssids) {
            // The list is refilled in place rather than replaced, because ApListAdapter and
            // onApItemClick read this same list object.
            scanResults.clear();
            scanResults.addAll(ssids);
            showHotApList();
        }

        @Override
        public void onApLinkOver() {
            LoginNewActivity.logger.d("onApLinkOver");
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
        }

        @Override
        public void onApLinkError(int errId) {
            LoginNewActivity.logger.d("onApLinkError : " + errId);
            // Only the helper is stopped; the WmInteraction transfer and the progress wheel keep
            // running, so the screen still ends through onWmSendEnd, the progress timeout or a
            // bind.
            linkHelper.stop();
        }

        @Override
        public void onNeedVerify() {
            // Pauses the sender and the tone on the calling thread, then removes progressRunnable
            // and shows the dialog on the UI thread, where handler was created in startLinking.
            pauseLinking();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(progressRunnable);
                    showAuthDialog();
                }
            });

        }

    };
    /**
     * Set by the verification dialog's commit button; onResume reads it and clears it.
     */
    boolean authRedirected = false;// 跳转到认证页面

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aplink_two_back:
            case R.id.aplink_two_back2:
                handleBack();
                break;
            case R.id.link_failed_relink:
                // Opens the Wi-Fi entry screen without finishing this one, so this screen stays on
                // the back stack beneath it.
                Intent intent = new Intent(this, NewEnterWifiActivity.class);
                startActivity(intent);
                break;
            case R.id.link_failed_question:

                // Does nothing when no help URL is stored. Otherwise it appends type=1, the
                // numeric form of the app version name and the stored link type as query
                // parameters and opens the result in WifiHelpAvtivity.
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())) {
                    String app_version = AppUtils
                            .getVersionName(ChatApplication.globalContext(), false);
                    app_version = Util.getNumFromString(app_version);

                    Intent link = new Intent(this, WifiHelpAvtivity.class);
                    String link_url = ApplicationPrefsManager.getInstance().getWifiHelpUrl()
                            + "?type=1&ver=" + app_version + "&publishver="
                            + ApplicationPrefsManager.getInstance().getLinkType();
                    link.putExtra("html_url", link_url);
                    startActivity(link);
                }
                break;
            case R.id.link_failed_video:
                openUrl(ApplicationPrefsManager.getInstance().getNewAPUrl());
                break;
            case R.id.link_failed_change:
                // On confirm it copies a string resource to the clipboard and shows a toast;
                // cancel does nothing.
                VboxTipDialog copyDialog = new VboxTipDialog(this);
                copyDialog.addListener(new VboxTipDialog.ResetDialogListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void clickCommit() {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(getResources().getText(R.string.official_qq_num));
                        ToastUtil.toast(R.string.copy_success);
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                copyDialog.show();
                copyDialog.initData(getResources().getString(R.string.official_qq),
                        getResources().getString(R.string.copy),
                        getResources().getString(R.string.cancel));
                break;
            default:
                break;
        }
    }

    private void openUrl(String url) {
        // Blank or null URLs are ignored, so an unset stored URL never starts a view intent.
        if (StringUtil.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent("android.intent.action.VIEW", uri));
        }
    }

    Runnable sendWifiRunnable = new Runnable() {
        @Override
        public void run() {
            // The user id is read when the runnable runs, not when it is posted. The transfer gets
            // the Wi-Fi name, password, user id and BSSID, with this activity as its listener.
            String mUserId = ApplicationPrefsManager.getInstance().getUserId();
            LoginNewActivity.logger.d("start--send----" + md5Tail
                    + "    userId : " + mUserId + "    bssid : " + wifiBssid);

            WmInteraction.getInstance().transferWifiInfo_old(wifiName, wifiPassword, mUserId,
                    wifiBssid, APLinkNetNewActivity.this);
        }
    };

    @Override
    public void onWmSendStart() {
        LoginNewActivity.logger.d("onWmSendStart");
    }

    @Override
    public void onWmSendEnd() {
        LoginNewActivity.logger.d("onWmSendEnd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ChatApplication.enableFlag) {
                    StatsReporter.getInstance().reportVboxEdit(ChatApplication.globalContext(), "1",
                            "", "0", "超时时间到了", "");
                }
                LogUtil.v("lucheng", "onWmSendEnd 超时了");
                failedLayout.setVisibility(View.VISIBLE);
                timedOut = true;
                linkHelper.openWifiLinkPre();

                handler.removeCallbacks(progressRunnable);
                WmInteraction.getInstance().stop();
                if (player != null) {
                    player.release();
                }
                handler.removeCallbacks(sendWifiRunnable);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                        AudioManager.FLAG_PLAY_SOUND);
            }
        });

    }

    @Override
    public void onWmSendStop() {
        LoginNewActivity.logger.d("onWmSendStop");
    }

    @Override
    public void onSendSize(int size) {
        if (size != 0) {
            degreesPerTick = 360 / (size + 1);
            totalTicks = (int) (360 / degreesPerTick);
            LogUtil.v("lucheng", "index:" + degreesPerTick + ",totle:" + totalTicks);
            handler.post(progressRunnable);
        }
    }

    class SsidViewHolder {
        public TextView ssidText;
    }

    /**
     * Shows the SSID of each entry in scanResults, reusing rows through the SsidViewHolder kept in
     * their tag.
     */
    class ApListAdapter extends BaseAdapter {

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
            SsidViewHolder holder;
            if (convertView == null) {
                holder = new SsidViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(APLinkNetNewActivity.this);
                convertView = mInflater.inflate(R.layout.list_row_spinner_numbers, null);
                holder.ssidText = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (SsidViewHolder) convertView.getTag();
            }
            holder.ssidText.setText(scanResults.get(position).SSID);
            return convertView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Pauses the sender and the tone and removes the progress ticks before it decides. An attempt
     * that has not failed asks for confirmation; a failed one (timedOut) just finishes.
     */
    private void handleBack() {
        try {
            pauseLinking();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(progressRunnable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!timedOut) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    /**
     * Set to true by the progress timeout and by onWmSendEnd and never set back to false;
     * handleBack reads it to choose between the give-up dialog and finishing.
     */
    boolean timedOut = false;

    private void showGiveUpDialog() {
        // Commit calls openWifiLinkPre and finishes. Cancel resumes the tone and restarts the
        // ticks after one second, without resetting elapsedTicks.
        giveUpDialog = new VboxTipDialog(this);
        giveUpDialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                linkHelper.openWifiLinkPre();
                finish();
            }

            @Override
            public void clickCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.start();
                            handler.postDelayed(progressRunnable, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        if (!this.isFinishing()) {
            giveUpDialog.show();
            giveUpDialog.setCanceledOnTouchOutside(false);
            giveUpDialog.initData(getString(R.string.give_up_verifyed_tip),
                    getString(R.string.give_up), getString(R.string.cancel));
        }
    }


}

/*
 * Runs the last step of joining a device to Wi-Fi. It sends the Wi-Fi password through an
 * EasylinkConnector on a worker thread, while a looping tone plays and a handler ticks a progress
 * wheel once a second. When the device reports its IP, the signed-in user id is sent to it over
 * HTTP. A bind reported through CloudCmdManager leads to the success screen, while an empty result
 * or 60 ticks without a bind show the failure panel. startSetup must run before startLinking, and
 * onDestroy undoes the CloudCmdManager state that startSetup set.
 */
package com.solvirio.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidwiimusdk.library.smartlinkver2.EasylinkConnector;
import com.androidwiimusdk.library.smartlinkver2.EzlinkLog;
import com.androidwiimusdk.library.smartlinkver2.IProvisionCallback;
import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.TonePlayer;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.solvirio.android.SuccessTipActivity;
import com.solvirio.android.WifiHelpAvtivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EdifierS2000LinkNetThree extends BaseActivity implements
        View.OnClickListener {
    /**
     * Assigned on a background thread in startLinking, so it stays null until loopPlay returns;
     * released both in onLinkTimeout and onDestroy.
     */
    protected MediaPlayer mediaPlayer;
    private ImageView backImage;
    private TextView helpText;
    private ProgressWheel progressWheel;
    private LinearLayout failedLayout;
    private TextView relinkView;
    private TextView questionView;
    private TextView videoView;
    private TextView changeView;

    /**
     * Read once in startSetup from the previous step's "wifiPassw" extra and passed unchanged to
     * each connection attempt.
     */
    private String wifiPassword;
    /**
     * Created in startSetup on the thread running onCreate, so posted ticks and the empty-result
     * failure UI run on the main thread; onDestroy relies on startSetup having created it.
     */
    private Handler handler;
    /**
     * startSetup replaces it and onDestroy stops and clears it; onLinkTimeout only stops it and
     * keeps the object.
     */
    private EasylinkConnector easylinkConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youth_link_net_three_layout);
        // Views must be bound before startSetup, because startLinking hides failedLayout and the
        // first progress tick writes to progressWheel.
        initViews();
        startSetup();
    }

    private void initViews() {
        initFailedViews();
        backImage = findViewById(R.id.soundwave_back);
        backImage.setOnClickListener(this);
        helpText = findViewById(R.id.soundwave_three_help);
        helpText.setOnClickListener(this);
        progressWheel = findViewById(R.id.progressBarTwo);
    }

    private void initFailedViews() {
        failedLayout = findViewById(R.id.link_failed);
        relinkView = findViewById(R.id.link_failed_relink);
        questionView = findViewById(R.id.link_failed_question);
        videoView = findViewById(R.id.link_failed_video);
        changeView = findViewById(R.id.link_failed_change);
        relinkView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        // The text set in the layout for this button is replaced here; its click opens the
        // call-service dialog.
        changeView.setText(getString(R.string.contact_service));
    }

    private void startSetup() {
        setKeyControlEnabled(false);
        // The flag stays true until onDestroy, and onAccountBindSuccess only connects the cloud
        // and opens the success screen while it is set.
        CloudCmdManager.getInstance().mIsAddNewVbox = true;
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        // The destination id is cleared for the duration of linking and restored to getCloudVboxId
        // in onDestroy.
        CloudCmdManager.getInstance().setDstIdInfo("");
        Bundle bundle = getIntent().getExtras();
        wifiPassword = bundle.getString("wifiPassw");
        handler = new Handler();
        // Any earlier connector is stopped before a new one is built, so two connectors are never
        // provisioning at once from this activity.
        if (easylinkConnector != null) {
            easylinkConnector.stopConnection();
            easylinkConnector = null;
        }
        easylinkConnector = new EasylinkConnector(this);
        startLinking();
    }

    private void startLinking() {
        // Hiding the failure panel puts the screen back in its linking state before the tone and
        // timer start.
        failedLayout.setVisibility(View.GONE);
        // The tone is loaded off the main thread; mediaPlayer only gets its value once loopPlay
        // returns on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mediaPlayer = TonePlayer.loopPlay(ChatApplication
                        .getAppInstance().getApplicationContext(),
                        "sound/shengbo.mp3");
            }
        }).start();
        startConnection(wifiPassword);
        // The first tick runs at once, setting progress to 6, and each later tick is posted 1000
        // ms after the previous one.
        handler.post(progressRunnable);
    }

    private void startConnection(final String pwd) {
        // Each call starts a new thread, so configuring the connector and starting provisioning
        // never run on the main thread.
        new Thread() {
            @Override
            public void run() {
                EzlinkLog.setLogEnable(true);
                // Product type and callback are set before startConnection so the callback is in
                // place when a result arrives.
                easylinkConnector.setProductType(ProductType.LOCAL_TESTER);
                easylinkConnector
                        .setProvisionCallback(new IProvisionCallback() {
                            @Override
                            public void fail(String s) {
                            }

                            @Override
                            public void success(String s) {
                                LogUtil.d("EdifierS2000LinkNetThree", "startLinkNet = " + s);
                                // This callback runs on the connector's thread, so an empty result
                                // is handed to handler to run the failure UI on the thread that
                                // created the handler.
                                if (TextUtils.isEmpty(s)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onLinkTimeout();
                                        }
                                    });
                                } else {
                                    try {
                                        // A non-empty result must be a JSON object with an "IP"
                                        // member; if parsing fails the exception is only printed,
                                        // no UI change follows, and the tick timer alone ends the
                                        // attempt.
                                        JSONObject jsonObject = new JSONObject(s);
                                        String ip = jsonObject.getString("IP");
                                        LogUtil.d("EdifierS2000LinkNetThree", "startLinkNet ip = " + ip);
                                        sendUserId(ip);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                easylinkConnector.startConnection(pwd);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soundwave_back:
                finish();
                break;
            case R.id.soundwave_three_help:
            case R.id.link_failed_question:
                // The help page opens only when a help URL is saved; the query appends type=3 and
                // the saved link type, giving "<helpUrl>?type=3&publishver=<linkType>".
                if (StringUtil.isNotBlank(ApplicationPrefsManager
                        .getInstance().getWifiHelpUrl())) {
                    Intent i = new Intent(this, WifiHelpAvtivity.class);
                    i.putExtra(
                            "html_url",
                            ApplicationPrefsManager.getInstance()
                                    .getWifiHelpUrl()
                                    + "?type=3&publishver="
                                    + ApplicationPrefsManager.getInstance()
                                    .getLinkType());
                    startActivity(i);
                }
                break;
            case R.id.link_failed_video:
                String mVideoUrl = ApplicationPrefsManager.getInstance()
                        .getEdifier2000VideoUrl();
                // openUrl does nothing when the saved video URL is blank.
                openUrl(mVideoUrl);
                break;
            case R.id.link_failed_relink:
                // Relinking restarts from the first step and finishes this screen, so onDestroy
                // tears down the connector and listener rather than reusing them.
                startActivity(new Intent(this, EdifierS2000LinkNetOne.class));
                finish();
                break;
            case R.id.link_failed_change:
                VboxTipDialog vboxTipDialog = new VboxTipDialog(this);
                vboxTipDialog
                        .addListener(new VboxTipDialog.ResetDialogListener() {

                            @Override
                            public void clickCommit() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                intent.setData(Uri.parse("tel:4000000000"));
                                startActivity(intent);
                            }

                            @Override
                            public void clickCancel() {
                            }
                        });
                vboxTipDialog.show();
                vboxTipDialog.initData(getResources().getString(
                        R.string.edifier_service_phone), getResources()
                        .getString(R.string.call), getResources().getString(
                        R.string.cancel));
                break;
        }

    }

    private void openUrl(String url) {
        if (StringUtil.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps progressRunnable from touching views or calling
        // onLinkTimeout after the activity is gone.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Undoes startSetup in the same order: the flag, then the listener, then the destination
        // id, which goes back to the cloud vbox id.
        CloudCmdManager.getInstance().mIsAddNewVbox = false;
        CloudCmdManager.getInstance().removeLinkStateListener(
                linkStateObserver);
        CloudCmdManager.getInstance().setDstIdInfo(
                CloudCmdManager.getInstance().getCloudVboxId());
        if (easylinkConnector != null) {
            easylinkConnector.stopConnection();
            easylinkConnector = null;
        }
    }

    int tickCount = 0;
    /**
     * 100 / 10 is integer division giving 10, and 10 * 0.6f gives 6.0 per tick, so tick 10 sets 60
     * and tick 60 sets 360 just before the timeout.
     */
    float progressStep = 100 / 10 * 0.6f;//每步进度的增幅
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            tickCount++;
            progressWheel.setProgress((int) (progressStep * tickCount));
            // 60 ticks at 1000 ms give about a minute before onLinkTimeout runs.
            if (tickCount < 60) {
                handler.postDelayed(progressRunnable, 1000);
            } else {
                onLinkTimeout();
            }
        }
    };

    /**
     * Runs on the handler's thread, either from the 60th tick or from the empty-result post; it
     * stops the timer and tone, swaps the wheel for the failure panel and stops the connector
     * without clearing it.
     */
    private void onLinkTimeout() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        progressWheel.setVisibility(View.GONE);
        progressWheel.resetCount();
        // The counter is reset so any later run of progressRunnable starts again from the first
        // step of progress.
        tickCount = 0;
        failedLayout.setVisibility(View.VISIBLE);
        if (easylinkConnector != null) {
            easylinkConnector.stopConnection();
        }
    }

    @Override
    protected void onAccountBindSuccess(String snCode, String vboxid) {
        super.onAccountBindSuccess(snCode, vboxid);
        // Only while this screen is adding a new device, which is between startSetup and
        // onDestroy.
        if (CloudCmdManager.getInstance().mIsAddNewVbox) {
            CloudCmdManager.getInstance().connectCloud(snCode, vboxid,
                    ApplicationPrefsManager.getInstance().getUserId(), false);
            LogUtil.d("EdifierS2000LinkNetThree", "local ：sn = " + snCode + ", vboxid = " + vboxid + ", userid = " + ApplicationPrefsManager.getInstance().getUserId());
            gotoSuccess();
        }
    }

    /**
     * Registered in startSetup and removed in onDestroy, so bind events reach this screen only
     * while it exists.
     */
    CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

        @Override
        public void onLinkStateChange(boolean isOnline) {
            LogUtil.d("EdifierS2000LinkNetThree", "onLinkStateChange....");
        }

        @Override
        public void onBindSuccess(boolean isLocal) {
            LogUtil.d("EdifierS2000LinkNetThree", "EdifierS2000LinkNetThree isCloud = " + isLocal);
            // A local bind goes straight to success; otherwise the account is bound with the sn
            // and vboxid CloudCmdManager recorded for the local bind.
            if (isLocal) {
                gotoSuccess();
            } else {
                bindAccount(CloudCmdManager.getInstance().getLocalBindSn(),
                        CloudCmdManager.getInstance().getLocalBindVboxid());
            }
        }
    };

    /**
     * Saves the device's serial number as the identification, then opens the success screen and
     * finishes, which runs onDestroy's cleanup.
     */
    private void gotoSuccess() {
        ApplicationPrefsManager.getInstance().saveIdentification(
                CloudCmdManager.getInstance().getVboxSnNo(), false);
        Intent intent = new Intent(this, SuccessTipActivity.class);
        intent.putExtra("success_vbox_type", 11);
        startActivity(intent);
        finish();
    }

    //发送userid给设备
    private void sendUserId(String ipAddr) {
        String userId = ApplicationPrefsManager.getInstance().getUserId();
        String url = "http://" + ipAddr + "/httpapi.asp?command=setJDUserID:"
               + userId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                onUserIdResponse(s);
            }

            public void onUserIdResponse(String response) {
                // Only an exact "Success" body counts; both outcomes are just logged and the
                // linking flow does not wait on them.
                if ("Success".equals(response)) {
                    LogUtil.d("EdifierS2000LinkNetThree", "发送userid成功...");
                } else {
                    LogUtil.d("EdifierS2000LinkNetThree", "发送userid失败...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("EdifierS2000LinkNetThree", "发送userid失败...");
            }
        });
        // The tag lets queued requests of this kind be found and cancelled together through
        // Volley's tag-based cancel.
        stringRequest.setTag("SEND_UUID");
        RequestController.postRequest(stringRequest);
    }
}

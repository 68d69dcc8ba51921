/*
 * Runs the app's four-tab main screen and, beside it, a voice-control loop for a Bluetooth
 * headset. onCreate sets up push work, the IWXAPI client, cloud update checks, the storage
 * permission request, the call manager and the headset and BLE controllers. RecognitionState then
 * hands recognition results to recognitionListener, whose handlers speak replies through
 * VoiceController and pause or resume ExoCachePlayerController around that speech. The shared
 * pendingTts list, repeatCount, repeatIntervalMs and exitPrompts drive repeatRunnable, which
 * re-asks a question a set number of times and then speaks an exit prompt. ReqManager replies keep
 * the unread badge and the web-launch redirect current.
 */
package com.solvirio.android;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.iflytek.app.BaseApplication;
import com.iflytek.audio.VboxAudioRecord;
import com.iflytek.audioplayer.PlayerImpl;
import com.iflytek.audioplayer.TonePlayer;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.android.util.CollectorMgr;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.UpdateADialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.bluetooth.MusicIntentReceiver;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.CheckweburlResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.iflytek.vbox.embedded.voice.msc.IconInfo;
import com.iflytek.vbox.embedded.voice.msc.NewsInfo;
import com.iflytek.vbox.embedded.voice.msc.OpenBizInfo;
import com.iflytek.vbox.embedded.voice.msc.QaSemanticSlots;
import com.iflytek.vbox.embedded.voice.msc.RepeatConfig;
import com.iflytek.vbox.embedded.voice.msc.ShoperInfo;
import com.iflytek.vbox.embedded.voice.msc.TTSConfig;
import com.iflytek.vbox.embedded.voice.msc.VaInfo;
import com.iflytek.vbox.embedded.voice.msc.VapInfo;
import com.iflytek.vbox.embedded.voice.msc.VboxAction;
import com.iflytek.vbox.state.AbsState;
import com.iflytek.vbox.state.RecognitionState;
import com.iflytek.voice.msc.MscVoiceSearchController;
import com.solvirio.android.call.CallManager;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.login.UnreadCount;
import com.solvirio.android.login.UserMessageListResponse;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;
import com.solvirio.utils.ble.BluetoothLeController;
import com.solvirio.utils.ble.ota.OTAActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VBOXMainActivity extends BaseFragmentActivity
        implements View.OnClickListener, QueryVboxDeviceInfoMgr.VboxDeviceTypeListener, BluetoothLeController.BleStateListener {

    /**
     * Holds the four tab fragments in tab order 0 to 3 (vbox, find, function, my). initFragments
     * fills it. switchTab indexes it directly, and onConnected and onDisconnected cast slot 0 to
     * VboxFragment.
     */
    private Fragment[] tabFragments = null;
    /**
     * Index of the last requested tab. switchTab sets it even while the activity is finishing, and
     * vboxType reads it to decide whether tab 0 needs refreshing.
     */
    private int currentTab = 0;

    private TextView vboxTab;
    private TextView findTab;
    private TextView functionTab;
    private TextView myTab;
    /**
     * Static flag set to true in onCreate and set back to false only in exitApp; onDestroy leaves
     * it unchanged.
     */
    public static boolean sIsAlive = false;

    private IWXAPI wxApi;
    // 个人和宝箱切换布局
    private LinearLayout tabLayout;
    // 蒙层动画背景
    private View popAlphaView;

    /**
     * Created first in onCreate, because checkWebUrl (called right after) and the unread query in
     * onResume both send their requests through it.
     */
    private ReqManager reqManager;
    /**
     * Badge showing the unread count. unreadCountListener fills it, shows counts above 99 as 99+,
     * and hides it when there is nothing unread.
     */
    private TextView messageCountView;

    /**
     * The order matters: reqManager before the web-URL check, the layout before the view and
     * fragment lookups, and initBlueAndAudio before anything that uses audioManager or voiceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reqManager = new ReqManager();
        // A launch from a web page leaves mIsHtmlStartApp set. The URL goes to the server, and
        // webUrlListener opens the page only if the reply's flag is true.
        if (UserAccountMgr.getInstance().mIsHtmlStartApp){
            checkWebUrl(UserAccountMgr.getInstance().mHtmlStartAppURL);
        }

        PushManager.startWork(this, 0,
                "YOUR_BAIDU_PUSH_API_KEY");
        sIsAlive = true;
        // The layout must be set before initViews and initFragments, because both look up views
        // and fragments by id inside it.
        setContentView(R.layout.vbox_main_layout);

        initViews();
        initFragments();
        // Stores true through saveIsAngryPrivacyPolicy each time the main screen is created.
        ApplicationPrefsManager.getInstance().saveIsAngryPrivacyPolicy(true);
        //开启设备云端更新的检查更新
        CloudCmdManager.getInstance().startCheckUpdate(10 * 1000);

        // Registers this activity for device-type results. vboxType then restyles tab 0 when that
        // tab is the current one.
        QueryVboxDeviceInfoMgr.getInstance().addListener(this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // showFlag is used only once. It is cleared before push info is requested, so a later
        // creation of this activity does not request it again.
        if (ChatApplication.showFlag){
            ChatApplication.showFlag = false;
            PushManager2.getInstance().requestPushInfo();
        }

        requestStoragePermission();

        // callController is kept so onDestroy can log it out. initBlueAndAudio assigns the
        // audioManager field that exitApp and the volume commands depend on.
        callController = CallManager.getInstance();
        initBlueAndAudio();
        AudioManager audio = ((AudioManager) getSystemService(AUDIO_SERVICE));
        // Registers MusicIntentReceiver for media button events. This uses a local AudioManager
        // reference; the audioManager field is set inside initBlueAndAudio.
        audio.registerMediaButtonEventReceiver(new ComponentName(this, MusicIntentReceiver.class ));
    }

    /**
     * Binds the four tab labels, the overlay view and the unread badge, and makes this activity
     * the click handler for the tabs. The extra button leads to the BLE OTA screen.
     */
    private void initViews(){
        vboxTab = (TextView) findViewById(R.id.vbox_main_vbox);
        findTab = (TextView) findViewById(R.id.vbox_main_find);
        functionTab = (TextView) findViewById(R.id.vbox_main_function);
        myTab = (TextView) findViewById(R.id.vbox_main_my);
        tabLayout = (LinearLayout) findViewById(R.id.vbox_main_tab_layout);
        popAlphaView = findViewById(R.id.pop_alpha_view);
        messageCountView = findViewById(R.id.message_count_main);
        vboxTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        functionTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        Button goto_bledata = findViewById(R.id.btn_main_goto_bledata);
        goto_bledata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTA screen opens only while BlueConnectController reports a linked headset.
                // Otherwise a tip toast appears and nothing opens.
                if ( BlueConnectController.getInstance().mIsLinkBlueHeadset ) {
                    Intent intent = new Intent(VBOXMainActivity.this, OTAActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.toast(getString(R.string.blueheadset_tip));
                }
            }
        });
    }

    /**
     * Looks up the four fragments declared in the layout rather than creating them, then shows tab
     * 0. The array order must match the indices that onClick passes to switchTab.
     */
    private void initFragments(){
        tabFragments = new Fragment[4];
        tabFragments[0] = getSupportFragmentManager().findFragmentById(R.id.vbox_fragment);
        tabFragments[1] = getSupportFragmentManager().findFragmentById(R.id.find_fragment);
        tabFragments[2] = getSupportFragmentManager().findFragmentById(R.id.function_fragment);
        tabFragments[3] = getSupportFragmentManager().findFragmentById(R.id.my_fragment);
        switchTab(0);
    }

    /**
     * 切换选中碎片
     */
    private void switchTab(int index) {
        // index must be 0 to 3. The transaction reads tabFragments[index] directly, so any other
        // value throws, and the styling switch below covers only 0 to 3.
        currentTab = index;
        // Once finishing has begun, the transaction and restyling are skipped, but currentTab has
        // already been updated.
        if (isFinishing()) {
            return;
        }
        // Hides all four fragments and shows the chosen one in a single transaction.
        // commitAllowingStateLoss lets this run after state is saved (for example from onNewIntent
        // or a device-type callback), at the cost of losing the change if state is later restored.
        getSupportFragmentManager().beginTransaction().hide(tabFragments[0])
                .hide(tabFragments[1]).hide(tabFragments[2])
                .hide(tabFragments[3]).show(tabFragments[index])
                .commitAllowingStateLoss();

        // Each case gives the chosen tab its pressed icon and selected text colour and resets the
        // other three to normal. Every case must therefore set all four tabs, or stale styling
        // remains.
        switch (index) {
            case 0:
                vboxTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.vbox_press),
                        null, null);
                vboxTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_sel_color));
                findTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.find_normal),
                        null, null);
                functionTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.function_normal), null,
                        null);
                myTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.my_normal), null,
                        null);
                myTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                findTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                functionTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                break;

            case 1:
                vboxTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.vbox_normal),
                        null, null);
                findTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.find_press),
                        null, null);
                functionTab
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.function_normal),
                                null, null);
                myTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.my_normal), null,
                        null);
                vboxTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                findTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_sel_color));
                functionTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                myTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));

                break;

            case 2:
                vboxTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.vbox_normal),
                        null, null);
                findTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(R.drawable.find_normal),
                        null, null);
                functionTab
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.function_press),
                                null, null);
                myTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.my_normal), null,
                        null);
                vboxTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                findTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                functionTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_sel_color));
                myTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                break;

            case 3:
                vboxTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.vbox_normal),
                        null, null);
                findTab.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        getResources().getDrawable(R.drawable.find_normal),
                        null, null);
                functionTab
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources().getDrawable(R.drawable.function_normal),
                                null, null);
                myTab.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.my_press),
                        null, null);
                vboxTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                findTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                functionTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_nor_color));
                myTab.setTextColor(getResources().getColor(R.color.vbox_main_tab_text_sel_color));
                break;

            default:
                break;
        }
    }

    /**
     * Requests external storage write access, and the result takes one of three paths. If granted,
     * it only logs. If permanently denied, it shows the revoke dialog. If denied without "always",
     * it shows an explanation dialog whose authorize button calls this method again, so the
     * request repeats as long as the user keeps choosing authorize.
     */
    private void requestStoragePermission(){
        PermissionHelper
                .requestPermissions(
                        this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setListener(
                        new PermissionHelper.PermissionResultListener() {
                            @Override
                            public void onPermissionResult(boolean isGranted,
                                                           boolean hasAlwaysDenied) {
                                LogUtil.d("AndPermission", "isGranted = " + isGranted + "  hasAlwaysDenied = " + hasAlwaysDenied);
                                if (isGranted) {
                                    LogUtil.d("AndPermission", "0");
                                } else {
                                    // hasAlwaysDenied means the system prompt will not appear
                                    // again, so only the revoke dialog is offered; its result is
                                    // just logged.
                                    if (hasAlwaysDenied) {
                                        LogUtil.d("AndPermission", "1");
                                        PermissionHelper.showRevokeDialog(
                                                PermissionMessages.cacheTip,
                                                VBOXMainActivity.this
                                                        .getSupportFragmentManager(),
                                                new PermissionHelper.RevokeListener() {
                                                    @Override
                                                    public void onRevokeResult(boolean isRevoke) {
                                                        LogUtil.d("AndPermission", "2");
                                                        if (isRevoke) {
                                                            LogUtil.d("AndPermission", "4");
                                                        } else {
                                                            LogUtil.d("AndPermission", "3");
                                                        }
                                                    }
                                                });
                                    }else {
                                        LogUtil.d("AndPermission", "5");
                                        PermissionHelper.showPermissionDialog(
                                                PermissionMessages.storageTip,
                                                VBOXMainActivity.this.getSupportFragmentManager(),
                                                new PermissionHelper.PermissionDialogListener() {
                                                    @Override
                                                    public void onAuthorize() {
                                                        // Re-entering starts a fresh request with a new
                                                        // listener instead of reusing the current one.
                                                        requestStoragePermission();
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

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so it is up to date after returning from other
        // screens; the reply arrives in unreadCountListener.
        reqManager.qryUnreadMsgCount(unreadCountListener);
        // mHasResume tracks the foreground state: true from onResume until onPause sets it back to
        // false.
        CollectorMgr.getInstance().mHasResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        CollectorMgr.getInstance().mHasResume = false;
    }

    @Override
    public void onClick(View v) {

        // Maps each tab view id to its fixed index 0 to 3. Clicks from other views fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.vbox_main_vbox:
                switchTab(0);
                break;

            case R.id.vbox_main_find:
                switchTab(1);
                break;

            case R.id.vbox_main_function:
                switchTab(2);
                break;

            case R.id.vbox_main_my:
                switchTab(3);
                break;

            default:
                break;
        }
    }

    /**
     * Back never calls super. It shows a confirmation dialog instead, and only its OK button
     * leaves, through exitApp; cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.submit));
                        holder.setText(R.id.tv_content, getString(R.string.exist_sure));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // exitApp runs before dismiss, so the dialog is closed after the
                                // activities are cleared and finish has been requested.
                                exitApp();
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
                }).show(getSupportFragmentManager());
    }

    /**
     * Full exit path: resets the audio mode, clears the alive flags, closes every tracked activity
     * and saves the headset choice before finishing.
     */
    public void exitApp() {
        // audioManager is assigned in initBlueAndAudio during onCreate, so this method depends on
        // onCreate having completed.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        sIsAlive = false;
        PhoneAndJDLoginNewActivity.created = false;
        // Closes every activity the application tracks, not just this one.
        BaseApplication.getAppInstance().clearAllActivity();
        LogUtil.e("encry","=========================main========================true"+BlueConnectController.getInstance().mIsSelectBlueHeadset);
        // Persists the headset-selection flag as it stands at the moment of quitting.
        ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(BlueConnectController.getInstance().mIsSelectBlueHeadset);
        finish();
    }

    /**
     * A new intent to the already running activity re-checks a pending web launch, returns to tab
     * 0 and runs app.runCleanup.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A web launch delivered to the running activity is handled the same way as in onCreate.
        if (UserAccountMgr.getInstance().mIsHtmlStartApp){
            checkWebUrl(UserAccountMgr.getInstance().mHtmlStartAppURL);
        }
        switchTab(0);

        app.runCleanup();
    }

    /**
     * Sends the URL to the server; the reply goes to webUrlListener.
     */
    private void checkWebUrl(String url){
        reqManager.checkWeburl(url, webUrlListener);
    }

    /**
     * Keeps the badge in step with the server's total unread count; failures and network errors
     * leave the badge as it was.
     */
    private ReqManager.ReqListener<UnreadCount> unreadCountListener = new ReqManager.ReqListener<UnreadCount>() {
        @Override
        public void onResult(ResponseEntity<UnreadCount> result) {
            if (result != null && result.Result != null) {
                int unread = result.Result.unread;
                // The count is also passed to app.onMemoryPressure; when the reply is missing, 0
                // is passed instead.
                app.onMemoryPressure(unread);
                if (unread > 0){
                    String content = String.valueOf(unread);
                    messageCountView.setVisibility(View.VISIBLE);
                    // Examples: unread 7 shows "7", unread 150 shows "99+", and 0 or less hides
                    // the badge. Only counts above 99 are shown as 99+.
                    if (unread > 99){
                        content = "99+";
                    }
                    messageCountView.setText(content);
                } else {
                    messageCountView.setVisibility(View.GONE);
                }
            } else {
                // A null response or a missing Result is treated as no unread messages.
                app.onMemoryPressure(0);
                messageCountView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFail(ResponseEntity<UnreadCount> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * 查询未读消息
     */
    private ReqManager.ReqListener<UnreadCount> messageCenterListener = new ReqManager.ReqListener<UnreadCount>() {
        @Override
        public void onResult(ResponseEntity<UnreadCount> result) {
            if (result != null && result.Result != null) {
                // The route depends only on bizUnread, not on the total unread count. A value of
                // zero or less does nothing.
                int bizUnread = result.Result.bizUnread;
                if (bizUnread == 1) { // 未读消息个数不大于1，直接用页面展示消息内容
                    reqManager.getMessage("2", "3", 0, messageListListener);
                } else if (bizUnread > 1) { // 未读消息大于1个，用消息列表展示消息
                    Intent intent = new Intent(VBOXMainActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<UnreadCount> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    private ReqManager.ReqListener<UserMessageListResponse> messageListListener = new ReqManager.ReqListener<UserMessageListResponse>() {
        @Override
        public void onResult(ResponseEntity<UserMessageListResponse> result) {
            if (result != null && result.Result != null) {
                // A missing or empty message list ends here. Otherwise only the first message is
                // handed on.
                if (result.Result.userMessages == null || result.Result.userMessages.isEmpty()) {
                    return;
                }
                // The message is stored first and then dispatched. dispatchPendingMessage works on
                // what setPendingMessage stored, so these two calls must stay in this order.
                PushManager2.getInstance().setPendingMessage(result.Result.userMessages.get(0));
                PushManager2.getInstance().dispatchPendingMessage();
            }
        }

        @Override
        public void onFail(ResponseEntity<UserMessageListResponse> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * Device-type callback from QueryVboxDeviceInfoMgr.
     */
    @Override
    public void vboxType(String vboxTypeId) {
        // The device type only affects tab 0, so switchTab(0) re-runs only while tab 0 is current;
        // other tabs stay as they are.
        if(currentTab == 0){
            switchTab(0);
        }
    }

    /**
     * Each of the three update cases runs the default handling and then opens UpdateADialog with
     * its own title string. The application context is used, which is why FLAG_ACTIVITY_NEW_TASK
     * is added before starting the activity.
     */
    private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {
        @Override
        public void onlyPhoneUpdate() {
            super.onlyPhoneUpdate();
            Intent intent = new Intent(ChatApplication.globalContext(),UpdateADialog.class);
            intent.putExtra("update_title",getString(R.string.find_phone_newversion));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        }

        @Override
        public void onlyVboxUpdate() {
            super.onlyVboxUpdate();
            Intent intent = new Intent(ChatApplication.globalContext(),UpdateADialog.class);
            intent.putExtra("update_title",getString(R.string.find_vbox_newversion));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);
        }

        @Override
        public void PhoneVboxUpdate() {
            super.PhoneVboxUpdate();
            Intent intent = new Intent(ChatApplication.globalContext(),UpdateADialog.class);
            intent.putExtra("update_title",getString(R.string.find_phonevbox_newversion));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(intent);

        }
    };

    /**
     * Unregisters the IWXAPI client registered in onCreate and logs out the call manager; both
     * fields are null-checked first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxApi != null){
            wxApi.unregisterApp();
        }

        if (callController != null){
            callController.logout();
        }
    }

    @Override
    protected boolean shouldRedirectOnRestore() {
        return false;
    }

    /**
     * Handles the server's answer about a web-launch URL, whether it comes from onCreate or
     * onNewIntent.
     */
    ReqManager.ReqListener<CheckweburlResult> webUrlListener = new ReqManager.ReqListener<CheckweburlResult>() {
        @Override
        public void onResult(ResponseEntity<CheckweburlResult> result) {
            if (result != null && result.Result != null){
                // Only a true flag opens BackPasswordActivity with the stored URL. mIsHtmlStartApp
                // is cleared before that activity starts, so onNewIntent or a new onCreate does
                // not check the same URL again. A false flag leaves mIsHtmlStartApp set.
                if (result.Result.flag) {
                    Intent intent = new Intent(VBOXMainActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url",UserAccountMgr.getInstance().mHtmlStartAppURL);
                    UserAccountMgr.getInstance().mIsHtmlStartApp = false;
                    startActivity(intent);
                }
            }
        }

        // A server-side failure shows an auth-failure toast; a network error shows a network-error
        // toast.
        @Override
        public void onFail(ResponseEntity<CheckweburlResult> result) {
            ToastUtil.toast(getString(R.string.auth_fail));
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Registered with BlueConnectController in initBlueAndAudio. Only a successful init acts, by
     * calling app.runCleanup. Headset connect and disconnect are handled through the BLE listener
     * methods onConnected and onDisconnected instead.
     */
    private BlueConnectController.RecordStateListener blueStateListener = new BlueConnectController.RecordStateListener() {
        @Override
        public void onInitSuccess() {
            LogUtil.e("blueheaset","main_onInitSucces");
            app.runCleanup();
        }

        @Override
        public void onInitFailed() {

        }

        @Override
        public void onHeadsetConnected() {

        }


        @Override
        public void onHeadsetDisconnected() {

        }
    };

    /**
     * Called from onDisconnected. It pauses headset playback, stops audio recording, then runs
     * app.runCleanup.
     */
    private void onBlueHeadsetDisconnected(){
        LogUtil.e("blueheaset","main_onHeadsetDisconnected");
        LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause2");
        ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
        VboxAudioRecord.getInstance().stopRecord();
        app.runCleanup();
    }

    /**
     * Called from onConnected; it only logs and runs app.runCleanup.
     */
    private void onBlueHeadsetConnected() {
        LogUtil.e("blueheaset","main_onHeadsetConnected");
        app.runCleanup();
    }

    /**
     * Sets up the headset and BLE controllers, the recognition state and the audio manager.
     */
    private void initBlueAndAudio( ) {
        // The record-state listener is added before init, so it is already in place for any
        // callback init produces.
        BlueConnectController.getInstance().addBlueListener( blueStateListener );
        BlueConnectController.getInstance().init( this );

        // The BLE controller is initialised first and then given this activity as its listener,
        // which routes onConnected and onDisconnected here.
        BluetoothLeController.getInstance().init( this );
        BluetoothLeController.getInstance().setListener( this );

        // voiceState wraps recognitionListener and is also stored on BlueConnectController as
        // mCurrentState. startCallState later starts recognizer type 256 through it.
        voiceState = new RecognitionState( recognitionListener, this);
        BlueConnectController.getInstance().mCurrentState = voiceState;

        // Assigns the audioManager field used by exitApp and the volume commands. mPhoneVolum
        // receives the music stream's maximum volume, not its current volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        BlueConnectController.getInstance().mPhoneVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d( "MyService",  "" +maxVolume );

        LogUtil.e("zppvol","main initData ");
        // Ten seconds (10000 ms) after setup, the audio manager state is logged once through
        // AudioManagerLog.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlueConnectController.getInstance().AudioManagerLog(audioManager);
            }
        },10000);
    }

    /**
     * Releases the background tone and sets the field to null. A second call finds null and does
     * nothing, so the cancel and finish handlers can both call it.
     */
    public  void releaseTonePlayer(){
        if (tonePlayer != null){
            tonePlayer.release();
            tonePlayer = null;
        }
    }

    /**
     * Runs after a reply finishes, unless the reply paused or slept playback. Cruise mode is
     * turned back on. An "ask" reply then schedules re-asking with its own prompts, while a plain
     * answer only resets the AIUI timer.
     */
    private void resumeAfterTts( boolean isAsk, RepeatConfig repeatConfig, List<String> prompts, VboxAction action ) {
        AiuiController.getInstance().setIsCruise(true);
        if ( isAsk ) {
            startRepeatPrompt(repeatConfig, prompts);
        } else {
            AiuiController.getInstance().resetTime();
        }
    }

    /**
     * Recognition state created in initBlueAndAudio; startCallState calls startVoiceRecognizer on
     * it.
     */
    private AbsState voiceState;
    /**
     * Assigned in initBlueAndAudio. exitApp and the volume commands use it.
     */
    private AudioManager audioManager;
    /**
     * Three fallback apology phrases. sayRandomTip indexes them with nextInt(3), so that bound
     * must change if the array length changes.
     */
    private String[] noAnswerTips = {"不好意思，这个功能我还不支持呢","不好意思，这个我还没学会","这个我好像不太会，换一个试试"};

    /**
     * Speaks the stored broadcast text list with voice type SONG_NAME. Headset music pauses when
     * speech starts and resumes when it finishes; no cancel callback is passed.
     */
    public void playBroadcastTts(boolean isAloud){
        // JsonUtil receives the raw List class, so the element type is not checked at this point.
        List<String> broadcastTts = JsonUtil.fromJson( ApplicationPrefsManager.getInstance().getBroadcastTtsinfo(), List.class );
        VoiceController.getInstance().startTaskList(broadcastTts, new Runnable() {
            @Override
            public void run() {
                LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause1");
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay1");
                ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
            }
        }, VoiceController.VoiceType.SONG_NAME);
    }

    /**
     * Receives each recognition outcome from voiceState. The VA and control handlers post their
     * work to mainHandler after 50 ms; the others act right away. Most reply paths follow one
     * pattern: refill pendingTts, speak it, then resume headset music when speech finishes.
     */
    RecognitionState.IRecognitionListener recognitionListener = new RecognitionState.IRecognitionListener() {
        // Call slots from the latest startCallState, kept so the 100 ms delayed dial step can read
        // them.
        private QaSemanticSlots qaSlots;
        int counter = 0;

        @Override
        public void onRecognitionVaSuccess(VaInfo vaInfo, final TTSConfig tts, final RecognitionState.VoicPlayControlEnum playControl, final int recognizerType,final boolean isAloud, String type, final RepeatConfig repeatConfig, VboxAction action) {
            // The work is deferred 50 ms onto mainHandler's thread. Any pending re-ask is
            // cancelled first so it cannot speak over this reply.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(repeatRunnable);
                    LogUtil.e("blueheaset","onRecognitionVaSuccess");
                    LogUtil.e("zpp", " = " + repeatConfig);
                    LogUtil.w("zpptts", "开始播报TTS——————1");
                    Log.d("lucheng", "startA2DP 8");
                    // Audio output is switched to A2DP before news playback or speech begins.
                    BlueConnectController.getInstance().startA2DP();
                    // A news result with news items becomes a playlist, and nothing is spoken.
                    // Every other result goes to the speech branch below.
                    if (vaInfo != null && StringUtil.isNotBlank(vaInfo.service) && vaInfo.service.equals("news") && vaInfo.newsinfos != null) {
                        if (recognizerType == 256) {
                        }
                        RemotePlayList remotePlayList = new RemotePlayList("news_list", "每日新闻", AbstractPlayList.LIST_TYPE.NEWS_LIST);
                        // Song ids use the last four digits of the current millisecond time. For
                        // example, item 2 at a time ending in 4821 gets the id news_24821.
                        String createTime = Long.toString(System.currentTimeMillis());
                        String rowString = createTime.substring(createTime.length() - 4, createTime.length());
                        for (int i = 0; i < vaInfo.newsinfos.size(); i++) {
                            NewsInfo item = vaInfo.newsinfos.get(i);
                            RemoteSong song = new RemoteSong("news_" + i + rowString, "128", item.title, "", "", item.url, 1.0f, 5,
                                    "news_list", "cmcc", "", item.imgurl, 0, "");
                            remotePlayList.add(song);
                        }
                        // A running AIUI session is flagged to abandon before the news list goes
                        // to the player.
                        if (AiuiController.getInstance().isAiuiRun()) {
                            AiuiController.getInstance().setIsNeedAbandon(true);
                        }
                        LogUtil.d("blueheaset", "onRecognitionVaSuccess ");
                        ExoCachePlayerController.getInstance().sendMessage(remotePlayList.mSongItemList, 0, 3);
                    } else {
                        LogUtil.w("zpptts", "开始播报TTS——————2");
                        // A result with a show URL opens the headset web page screen, but only
                        // while this app's task is on top. The URL is also saved as the headset
                        // location, and the intent carries html_canback false and html_end true.
                        if (vaInfo != null && StringUtil.isNotBlank(vaInfo.showurl)&&isAppForeground()){ //web页面
                            LogUtil.w("zpptts", "开始播报TTS——————2。1");
                            Intent intent = new Intent(ChatApplication.globalContext(),BlueHeadsetBackPasswordActivity.class);
                            LogUtil.d("dadianhua", "1 = " + vaInfo.showurl);
                            ApplicationPrefsManager.getInstance().saveBlueHeadsetLoc(vaInfo.showurl);
                            intent.putExtra("html_url",vaInfo.showurl);
                            intent.putExtra("html_canback",false);
                            intent.putExtra("html_end",true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ChatApplication.globalContext().startActivity(intent);
                        }
                        // Only the reply type "ask" counts as a question expecting an answer. It
                        // later starts re-asking through resumeAfterTts and decides the type-256
                        // timer reset on finish.
                        boolean isContinue = "ask".equals(type);
                        List<String> tempList = new ArrayList<>();
                        LogUtil.w("zpptts", "开始播报TTS——————3");
                        //播放tts
                        if (vaInfo != null && vaInfo.vapinfos != null) {
                            LogUtil.w("zpptts", "开始播报TTS——————3。1");
                            // English items are marked by appending <EN> to their text; all other
                            // items are added unchanged.
                            for (VapInfo vp : vaInfo.vapinfos) {
                                if ("en".equalsIgnoreCase(vp.mTtsLang)) {
                                    tempList.add(vp.content + "<EN>");
                                }else{
                                    tempList.add(vp.content);
                                }
                            }
                        }
                        LogUtil.w("zpptts", "开始播报TTS——————4");
                        // Cruise mode is off while the reply plays; resumeAfterTts turns it back
                        // on after finish.
                        AiuiController.getInstance().setIsCruise(false);
                        if (AiuiController.getInstance().isAiuiRun()) {
                            LogUtil.w("zpptts", "开始播报TTS——————4。1");
                            // Abandon is requested only when there is something to say.
                            // Playing-TTS is set either way and is cleared only in the cancel
                            // handler.
                            if (tempList.size() > 0) {
                                AiuiController.getInstance().setIsNeedAbandon(true);
                            }
                            AiuiController.getInstance().setPlayingTTS(true);
                        }
                        LogUtil.w("zpptts", "开始播报TTS——————5");
                        if (isContinue) {
                            LogUtil.w("zpptts", "开始播报TTS——————5。1");
                            if (!AiuiController.getInstance().isAiuiRun()) {
                                LogUtil.v("ftshen", "开启AIUI");
                            } else {
                                LogUtil.v("ftshen", "AIUI已经开启");
                            }
                            AiuiController.getInstance().setIsCruise(false);
                            AiuiController.getInstance().setFirst(false);
                        } else {
                            LogUtil.w("zpptts", "开始播报TTS——————5。2");
                            if (!AiuiController.getInstance().isAiuiOpen()) {
                                LogUtil.v("ftshen", "关闭AIUI");
                            }
                        }
                        LogUtil.w("zpptts", "开始播报TTS——————6");
                        // A background sound plays under the speech when the config provides one.
                        // The runnable passed to play calls start on tonePlayer if it is still
                        // set.
                        if (tts != null && StringUtil.isNotBlank(tts.bgsoundurl)) {
                            LogUtil.w("zpptts", "开始播报TTS——————7");
                            tonePlayer = TonePlayer.play(ChatApplication.globalContext(), tts.bgsoundurl, new Runnable() {
                                @Override
                                public void run() {
                                    if (tonePlayer != null) {
                                        tonePlayer.start();
                                    }
                                }
                            });
                            // Volume is the config ratio times 0.3 on both channels. For example,
                            // a ratio of 1.0 gives 0.3 and a ratio of 0.5 gives 0.15.
                            if (tonePlayer != null) {
                                float ratio = tts.bgsoundvolratio;
                                tonePlayer.setVolume(ratio * 0.3f, ratio * 0.3f);
                            }
                        }
                        LogUtil.w("zpptts", "开始播报TTS");
                        // On start, the AIUI timeout is cleared and headset music pauses. On
                        // cancel, the timer is reset, the tone released and playing-TTS cleared.
                        // On finish, the tone is released and the handler decides what resumes.
                        VoiceController.getInstance().startTaskList(tempList, new Runnable() {
                                    @Override
                                    public void run() {
                                        AiuiController.getInstance().clearAiuiTimeout();
                                        LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause3");
                                        ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        AiuiController.getInstance().resetTime();
                                        releaseTonePlayer();
                                        AiuiController.getInstance().setPlayingTTS(false);
                                        LogUtil.w("zpptts", "cancel tts");
                                    }
                                },

                                new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseTonePlayer();
                                        LogUtil.w("zpptts", "finish tts 1");
                                        // With recognizer type 256, a reply that is not an ask
                                        // resets the AIUI timer here, in addition to any reset
                                        // inside resumeAfterTts.
                                        if (recognizerType == 256 && !isContinue) {
                                            LogUtil.w("zpptts", "finish tts 2");
                                            AiuiController.getInstance().resetTime();
                                        }
                                        // pause and sleep leave music stopped and start no re-ask.
                                        // Any other control goes to resumeAfterTts without
                                        // restarting music. With no control, music restarts first
                                        // and then resumeAfterTts runs.
                                        if (playControl != null) {
                                            LogUtil.w("zpptts", "finish tts 3");
                                            switch (playControl) {
                                                case pause:
                                                case sleep:
                                                    break;
                                                default:
                                                    resumeAfterTts(isContinue, repeatConfig, tempList, action);
                                            }
                                        } else {
                                            LogUtil.w("zpptts", "finish tts 4");
                                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay2");
                                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                            resumeAfterTts(isContinue, repeatConfig, tempList, action);
                                        }

                                    }
                                },
                                VoiceController.VoiceType.VOICE_SERACH_RESULT);
                    }
                }
            },50);
        }

        // Cancels any pending re-ask, then switches the player to the user's recognized song list
        // without speaking.
        @Override
        public void onRecognitionUserMusicSuccess(SongListEntity mp3Obj) {
            LogUtil.e("blueheaset","onRecognitionUserMusicSuccess");
            mainHandler.removeCallbacks(repeatRunnable);
            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay3");
            ExoCachePlayerController.getInstance().switchPlayList(mp3Obj);
        }

        // Speaks only the time string: pendingTts is cleared and holds just that string. Music
        // pauses when speech starts and resumes when it finishes, and cancel resets the AIUI
        // state.
        @Override
        public void onRecognitionTimeSuccess(String time) {
            LogUtil.e("blueheaset","onRecognitionTimeSuccess");
            mainHandler.removeCallbacks(repeatRunnable);
            pendingTts.clear();
            pendingTts.add(time);
            VoiceController.getInstance().startTaskList(pendingTts, new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause4");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            AiuiController.getInstance().resetTime();
                            releaseTonePlayer();
                            AiuiController.getInstance().setPlayingTTS(false);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("blueheaset","========================开启音乐=====");
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay4");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                        }
                    }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        // TSM, open-business, plain music and band results below are only logged; no reply is
        // spoken for them.
        @Override
        public void onRecognitionTSMSuccess(List<ShoperInfo> shoperInfos, RecognitionState.QaContentParser qaContentParser) {
            LogUtil.e("blueheaset","onRecognitionTSMSuccess");
        }


        // Radio results ignore the given tts and ratio; the playlist goes straight to the player,
        // tagged source_blue_voice.
        @Override
        public void onRecognitionRadioSuccess(List<String> tts,  VoiceController.VoiceType type, AbstractPlayList<RemoteSong> playList, float ratio) {
            LogUtil.d("blueheaset", "onRecognitionRadioSuccess ");
            mainHandler.removeCallbacks(repeatRunnable);
            ExoCachePlayerController.getInstance().sendMessage( playList.mSongItemList, 0, 1, "source_blue_voice" );
        }

        @Override
        public void onRecognitionOpenBizInfo(OpenBizInfo bizInfo, boolean isAloud, int recognizerType, RepeatConfig repeatConfig) {
            LogUtil.e("blueheaset","onRecognitionOpenBizInfo");
        }

        @Override
        public void onRecognitionMusicSuccess(List<String> name, VoiceController.VoiceType type, AbstractPlayList<RemoteSong> playList) {
            LogUtil.e("blueheaset","onRecognitionMusicSuccess");
        }

        @Override
        public void onRecognitionMiBand() {
            LogUtil.e("blueheaset","onRecognitionMiBand");
        }

        // Sets an absolute music volume from a spoken number, with the system volume UI shown,
        // then confirms with OK and resumes music.
        @Override
        public void onRecognitionControlWithParams(RecognitionState.VoicPlayControlEnum playControl, String channelId, String constellation, String volume) {
            LogUtil.e("blueheaset","onRecognitionControlWithParams");
            mainHandler.removeCallbacks(repeatRunnable);
            // A non-numeric or missing volume string throws NumberFormatException, which is
            // caught, so the default of 5 is applied. For example, "8" sets 8 and "loud" sets 5.
            int vol = 5;
            try {
                vol = Integer.valueOf(volume);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
            pendingTts.clear();
            pendingTts.add(getString(R.string.OK));
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay5");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        // Deferred 50 ms like the VA handler. Each case acts on the player, and most answer with a
        // short phrase whose finish resumes headset music.
        @Override
        public void onRecognitionControlSuccess(final RecognitionState.VoicPlayControlEnum playControl, final int mSeekValue, String key, String name) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("blueheaset","onRecognitionControlSuccess = "+playControl);
                    mainHandler.removeCallbacks(repeatRunnable);
                    Log.d("lucheng", "startA2DP 9");
                    BlueConnectController.getInstance().startA2DP();
                    LogUtil.w("blue_vol","onRecognitionControlSuccess = "+playControl);
                    switch (playControl) {
                        // Pause stops music before the "paused" phrase. On finish it marks
                        // mIsToPlay false, pauses again and restarts A2DP, so music stays stopped.
                        case pause:
                            pendingTts.clear();
                            pendingTts.add("已暂停");
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause5");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyBlueHeadsetPause6");
                                    ExoCachePlayerController.getInstance().mIsToPlay = false;
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPause();
                                    Log.d("lucheng", "startA2DP 10");
                                    BlueConnectController.getInstance().startA2DP();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);

                            break;
                        // Sets mCmdPlay, then resumes music; nothing is spoken.
                        case play:
                            ExoCachePlayerController.getInstance().mCmdPlay = true;
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay6");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                            break;

                        case next:
                            ExoCachePlayerController.getInstance().nextSong( "source_blue_voice" );
                            break;

                        case past:
                            ExoCachePlayerController.getInstance().preSong( "source_blue_voice" );
                            break;

                        // Relative seeks pass mSeekValue forward or negated backward with false;
                        // onFawardTo passes it with true. Each seek then resumes playback without
                        // speech.
                        case onFaward:
                            ExoCachePlayerController.getInstance().Seek( mSeekValue, false);
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay24");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                            break;

                        case onBackWard:
                            ExoCachePlayerController.getInstance().Seek( -mSeekValue, false);
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay25");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                            break;

                        case onFawardTo:
                            ExoCachePlayerController.getInstance().Seek( mSeekValue, true);
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay26");
                            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                            break;

                        // Commands not handled in headset mode fall back to a random apology tip:
                        // repeat, sleep, the USB, speak and Bluetooth cases below, and default.
                        case repeat:
                            sayRandomTip();
                            break;

                        case sleep:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay15");
                            sayRandomTip();
                            break;

                        // Both broadcast variants speak the same stored broadcast list.
                        case broadcast:
                            playBroadcastTts(true);
                            break;
                        case broadcastsinger:
                            playBroadcastTts(true);
                            break;

                        // Volume steps change the music stream by 2 from its current level; for
                        // example, 6 becomes 8 here and 4 in volume_minus. Each step confirms with
                        // OK.
                        case volume_plus:
                            LogUtil.w("blue_vol","volume_plus");
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 2, AudioManager.FLAG_SHOW_UI);
                            pendingTts.clear();
                            pendingTts.add(getString(R.string.OK));
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay7");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;
                        case volume_minus:
                            LogUtil.w("blue_vol","volume_minus");
                            int currentVolume2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume2 - 2, AudioManager.FLAG_SHOW_UI);
                            pendingTts.clear();
                            pendingTts.add(getString(R.string.OK));
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay8");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;
                        // volume_max reads the stream's own maximum, and volume_min sets 0; both
                        // confirm with OK.
                        case volume_max:
                            LogUtil.w("blue_vol","volume_max");
                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_SHOW_UI);
                            pendingTts.clear();
                            pendingTts.add(getString(R.string.OK));
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay9");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;
                        case volume_min:
                            LogUtil.w("blue_vol","volume_min");
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                            pendingTts.clear();
                            pendingTts.add(getString(R.string.OK));
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay10");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;
                        // The favourite state changes first, then a fixed phrase confirms it and
                        // music resumes.
                        case collection:
                            pendingTts.clear();
                            pendingTts.add("已收藏");
                            ExoCachePlayerController.getInstance().addFav();
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay11");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;
                        case cancel_collection:
                            pendingTts.clear();
                            pendingTts.add("收藏已取消");
                            ExoCachePlayerController.getInstance().cancelFav();
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay12");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                            break;

                        case close_usb:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay23");
                            sayRandomTip();
                            break;
                        case open_usb:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay22");
                            sayRandomTip();
                            break;

                        case speak_playmodel:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay21");
                            sayRandomTip();
                            break;

                        case speak_mac:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay20");
                            sayRandomTip();
                            break;

                        case speak_ssid:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay19");
                            sayRandomTip();
                            break;

                        case speak_jdname:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay18");
                            sayRandomTip();
                            break;

                        case speak_name:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay17");
                            sayRandomTip();
                            break;

                        case speak_version:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay16");
                            sayRandomTip();
                            break;

                        case bluetooth_open:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay14");
                            sayRandomTip();
                            break;

                        case bluetooth_close:
                            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay13");
                            sayRandomTip();
                            break;
                        default:
                            sayRandomTip();
                            break;
                    }
                }
            },50);
        }

        // Creates a new Random on each call and picks one of the three tips uniformly. Music
        // resumes after the tip is spoken.
        private void sayRandomTip(){
            Random random = new Random();
            pendingTts.clear();
            pendingTts.add(noAnswerTips[random.nextInt(3)]);
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================sayBottomVoice");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        // A completed recognition always answers with a random tip.
        @Override
        public void onRecognitionComplete() {
            LogUtil.e("blueheaset","onRecognitionComplete");
            LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay27");
            sayRandomTip();
        }

        // Search results replace the player's list, tagged source_blue_voice. resultList must be
        // non-null because its size is logged.
        @Override
        public void onSerchResult(List<RemoteSong> resultList) {
            LogUtil.e("blueheaset","onSerchResult");
            mainHandler.removeCallbacks(repeatRunnable);
            LogUtil.d("playliuchen", "onSerchResult = " + resultList.size());
            ExoCachePlayerController.getInstance().sendMessage(resultList, 0, 1, "source_blue_voice");
        }

        // Only logs and posts an empty runnable; bottomStr is not spoken.
        @Override
        public void onSerchResultFailMsg(String bottomStr) {
            LogUtil.e("blueheaset","onSerchResultFailMsg");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        // Handles call-related slots: begin dials over BLE, while call, end, who and findPhone
        // speak a reply and may keep listening. Any other type stops AIUI.
        @Override
        public void startCallState(final VaInfo vaInfo,final QaSemanticSlots slots,final boolean isRecording, final RepeatConfig repeatConfig,final IconInfo icon) {
            LogUtil.e("blueheaset","startCallState");
            // slots must be non-null, because its type is read here before any check.
            LogUtil.v("lucheng", "startCallState" + " = " + slots.type);
            BlueConnectController.getInstance().mIsPhoneXFirst = true;
            mainHandler.removeCallbacks(repeatRunnable);
            // Stored so the delayed dial below reads the latest slots. A second call within 100 ms
            // replaces them before the first dial runs.
            qaSlots = slots;
            // begin stops speech and AIUI, clears both phone flags and sends a BLE heartbeat. 100
            // ms later it either sends the number's bytes (platform default charset) over BLE or,
            // when there is no SIM, speaks a no-SIM message.
            if ("begin".equals(slots.type)) {
                LogUtil.v("lucheng", "关闭AIUI");
                VoiceController.getInstance().stopTask();
                AiuiController.getInstance().clearAiuiTimeoutT();
                AiuiController.getInstance().stopAiuiAgent("");
                BlueConnectController.getInstance().mIsPhoneX = false;
                BlueConnectController.getInstance().mIsPhoneXFirst = false;
                BluetoothLeController.getInstance().sendHeartbeat();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSimCard()) {
                            BluetoothLeController.getInstance().sendPacket(qaSlots.number.getBytes());
                        } else {
                            pendingTts.clear();
                            pendingTts.add(getString(R.string.have_no_simcard));
                            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay29");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
                        }
                    }
                }, 100);
            } else if ("call".equals(slots.type) || "end".equals(slots.type)
                    || "who".equals(slots.type) || "findPhone".equals(slots.type)) {
                // A FIND_PHONE icon stops AIUI without speaking and returns, clearing both phone
                // flags.
                if (icon != null && StringUtil.isNotBlank(icon.mIconType)) {
                    LogUtil.v("lucheng", " = " + icon.mIconType);
                    if ("FIND_PHONE".equals(icon.mIconType)) {
                        LogUtil.v("lucheng", "关闭AIUI" + " c");
                        BlueConnectController.getInstance().mIsPhoneX = false;
                        BlueConnectController.getInstance().mIsPhoneXFirst = false;

                        AiuiController.getInstance().stopAiuiAgent(false, "找电话不需要录音了");
                        return;
                    }
                }
                // A new list replaces pendingTts instead of clearing it. It is filled from
                // vapinfos or, if there are none, from the slots' ask text, so it can be empty.
                pendingTts = new ArrayList<>();
                if (vaInfo != null && vaInfo.vapinfos != null) {
                    List<VapInfo> vapInfos = vaInfo.vapinfos;
                    if (vapInfos != null) {
                        for (VapInfo vp : vapInfos) {
                            pendingTts.add(vp.content);
                        }
                    }
                } else {
                    if (slots != null && StringUtil.isNotBlank(slots.ask)) {
                        pendingTts.add(slots.ask);
                    }
                }

                LogUtil.v("lucheng", "isNeedRecord" + " = " + isRecording);
                if (!isRecording && "findPhone".equals(slots.type)) {
                }
                AiuiController.getInstance().setIsCruise(false);
                AiuiController.getInstance().setFirst(false);
                LogUtil.v("lucheng", " = " + pendingTts.toString());
                VoiceController.getInstance().startTaskList(pendingTts, new Runnable() {
                            @Override
                            public void run() {
                                AiuiController.getInstance().clearAiuiTimeout();
                            }
                        }, null,
                        new Runnable() {
                            @Override
                            public void run() {
                                // When recording is requested, recognizer 256 starts if AIUI is
                                // closed, and playRepeatInfo starts the re-ask loop. Otherwise
                                // AIUI stops, mIsPhoneX is cleared and music resumes.
                                if (isRecording) {
                                    if (!AiuiController.getInstance().isAiuiOpen()) {
                                        LogUtil.v("lucheng", "启动AIUI");
                                        voiceState.startVoiceRecognizer(256);
                                        BlueConnectController.getInstance().mIsPhoneX = true;
                                    }
                                    playRepeatInfo(repeatConfig);
                                } else {
                                    LogUtil.v("lucheng", "关闭AIUI" + " b");
                                    AiuiController.getInstance().stopAiuiAgent(false, "打电话不需要录音了");
                                    BlueConnectController.getInstance().mIsPhoneX = false;
                                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay28");
                                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                                }
                            }
                        }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
            } else {
                // Slot types other than begin, call, end, who and findPhone stop AIUI with a
                // not-supported reason.
                LogUtil.v("lucheng", "AIUI a");
                AiuiController.getInstance().stopAiuiAgent(false, "不支持此功能");
            }
        }

        @Override
        public void onCallPre(String prestate, String preText) {

        }

        @Override
        public void onCallComfrim(String confirm) {

        }

        // Speaks the server's fallback text, then resumes headset music; onCQAResultFailed and
        // onNotSupportResult below follow the same steps.
        @Override
        public void onResultFailed(final String bottomStr) {
            pendingTts.clear();
            pendingTts.add(bottomStr);
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay29");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        @Override
        public void onCQAResultFailed(final String bottomStr) {
            pendingTts.clear();
            pendingTts.add( bottomStr );
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay30");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        @Override
        public void onNotSupportResult(String result) {
            pendingTts.clear();
            pendingTts.add(result);
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay31");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }

        // Chooses between two failure phrases: resrouse_failed when a non-empty music list exists
        // and mIsToPlay is set, resrouse_failed1 otherwise. The tts argument is not used.
        @Override
        public void onHandleVoiceSearchFailed(final String tts ) {
            String resourseFailed;
            if ( ExoCachePlayerController.getInstance().mMusicPlayList != null && ExoCachePlayerController.getInstance().mMusicPlayList.musicItem != null
                    && ExoCachePlayerController.getInstance().mMusicPlayList.musicItem.size()!= 0 && ExoCachePlayerController.getInstance().mIsToPlay ) {
                resourseFailed = getString(R.string.resrouse_failed);
            } else {
                resourseFailed = getString(R.string.resrouse_failed1);
            }
            pendingTts.clear();
            pendingTts.add(resourseFailed);
            VoiceController.getInstance().startTaskList(pendingTts, null, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("===========","====================VBOXMainActivity====================NotifyPlay32");
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }
    };


    /**
     * Shared speech list. Most handlers clear and refill it, startCallState and the re-ask setup
     * may swap in another list, and repeatRunnable replays whatever it holds when it runs.
     */
    private List<String> pendingTts = new ArrayList<>();
    /**
     * Background tone under VA replies; releaseTonePlayer releases it and sets it to null.
     */
    private PlayerImpl tonePlayer = null;
    /**
     * Remaining re-asks. It is set from maxtimes and reduced by one after each finished re-ask.
     */
    private int repeatCount;
    /**
     * Spoken once when the re-asks run out. It holds the config's exit prompt or a default phrase.
     */
    private List<String> exitPrompts;
    /**
     * Delay in milliseconds before the first re-ask and between later ones, taken from
     * durationtime.
     */
    private int repeatIntervalMs;
    /**
     * Handler on the thread that creates the activity. It carries the 50 ms recognition work and
     * repeatRunnable. Its callback handles no message codes and returns false, so posted runnables
     * still run.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){


            }
            return false;
        }
    });

    /**
     * Second handler on the same thread, used for the 100 ms dial and recognizer restarts.
     * removeCallbacks on mainHandler does not cancel what is posted here.
     */
    Handler delayHandler = new Handler();

    /**
     * Re-ask loop. With maxtimes 2: the first run (count 2) speaks the prompts and its finish
     * lowers the count to 1 and reposts; the second run lowers it to 0 and reposts; the third run
     * sees 0 and speaks exitPrompts. With maxtimes 0, the first run goes straight to the exit
     * prompt.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.v("lucheng", "播TTS : " + repeatCount);
            // At zero, further runs are cancelled. The phone flags are cleared and the agent
            // stopped only when AIUI is not open. The exit prompt then plays, with cruise turned
            // back on at cancel or finish.
            if(repeatCount<=0){
                mainHandler.removeCallbacks(repeatRunnable);
                if (!AiuiController.getInstance().isAiuiOpen()) {
                    LogUtil.v("lucheng", "关闭AIUI" + " 1");
                    BlueConnectController.getInstance().mIsPhoneX = false;
                    BlueConnectController.getInstance().mIsPhoneXFirst = false;
                    AiuiController.getInstance().stopAiuiAgent(false, "反问次数到了");
                }
                AiuiController.getInstance().setIsCruise(false);
                VoiceController.getInstance().startTaskList(exitPrompts, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                AiuiController.getInstance().setIsCruise(true);
                                if (AiuiController.getInstance().isAiuiOpen()){
                                    AiuiController.getInstance().resetTime();
                                }
                            }
                        },new Runnable() {
                            @Override
                            public void run() {
                                AiuiController.getInstance().setIsCruise(true);
                                if (AiuiController.getInstance().isAiuiOpen()){
                                    AiuiController.getInstance().resetTime();
                                }
                            }
                        },
                        VoiceController.VoiceType.VOICE_SERACH_RESULT);
                return;
            }

            AiuiController.getInstance().setIsCruise(false);
            VoiceController.getInstance().startTaskList(pendingTts, new Runnable() {
                @Override
                public void run() {
                    AiuiController.getInstance().clearAiuiTimeout();
                }
            }, null, new Runnable() {
                @Override
                public void run() {
                    LogUtil.v("lucheng", "播TTS结束");
                    // The next run is posted only while the count is positive. Either way, 100 ms
                    // later a BLE mode request is sent and the recognizer starts again to listen
                    // for the answer.
                    if (repeatCount > 0) {
                        repeatCount--;
                        mainHandler.postDelayed(repeatRunnable, repeatIntervalMs);
                    }
                    AiuiController.getInstance().setIsCruise(true);
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeController.getInstance().sendModeRequest();
                            MscVoiceSearchController.getInstance().startRecognizer();
                        }
                    },100);
                }
            },  VoiceController.VoiceType.VOICE_SERACH_RESULT);
        }
    };

    List<String> speechQueue = new ArrayList<>();
    List<String> tempList = new ArrayList<>();
    int initialFlag = 1;

    /**
     * Set in onCreate from CallManager.getInstance; onDestroy logs it out.
     */
    private CallManager callController;

    /**
     * Arms the re-ask loop from a reply's config. It cancels any scheduled run, fills exitPrompts
     * with the config text or a default, points pendingTts at the reply's prompts unless the
     * config has its own vapinfos, and posts the first run after durationtime ms. With no config,
     * only the AIUI timer is reset.
     */
    private void startRepeatPrompt(RepeatConfig repeatConfig, List<String> prompts) {
        mainHandler.removeCallbacks(repeatRunnable);
        if (repeatConfig != null) {
            LogUtil.v("lucheng", "开始执行反问");
            if (exitPrompts == null) {
                exitPrompts = new ArrayList<>();
            } else {
                exitPrompts.clear();
            }
            if (repeatConfig.exitprompt != null) {
                exitPrompts.add(repeatConfig.exitprompt.content);
            }else{
                exitPrompts.add("已退出");
            }
            // pendingTts now refers to the caller's list itself, so a later pendingTts.clear()
            // elsewhere also empties that list.
            pendingTts = prompts;
            if (repeatConfig.vapinfos != null && repeatConfig.vapinfos.size() > 0) {
                pendingTts = new ArrayList<>();
                for (VapInfo vp : repeatConfig.vapinfos) {
                    pendingTts.add(vp.content);
                }
            }
            repeatIntervalMs = repeatConfig.durationtime;
            repeatCount = repeatConfig.maxtimes;
            mainHandler.postDelayed(repeatRunnable, repeatIntervalMs);
        } else {
            AiuiController.getInstance().resetTime();
        }
    }
    /**
     * The app counts as in the foreground when the top activity's class name starts with this
     * package name. For example, package com.solvirio.android with top activity
     * com.solvirio.android.VBOXMainActivity gives true; a null on either side gives false.
     */
    public boolean isAppForeground(){
        String packageName = getAppPackageName(this);
        String topActivityClassName = getTopActivityName(this);
        System.out.println("packageName=" + packageName + ",topActivityClassName="
                + topActivityClassName);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    /**
     * Reads the top activity of the first running task through getRunningTasks(1). It returns null
     * only when that call returns a null list.
     */
    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    public String getAppPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * Like startRepeatPrompt, but used after a call reply. It sends a BLE mode request and starts
     * the recognizer immediately, keeps the current pendingTts unless the config carries vapinfos,
     * and also clears both phone flags when the config has no exit prompt.
     */
    private void playRepeatInfo(RepeatConfig repeatConfig) {
        LogUtil.v("lucheng", "playRepeatInfo");
        BluetoothLeController.getInstance().sendModeRequest();
        MscVoiceSearchController.getInstance().startRecognizer();
        mainHandler.removeCallbacks(repeatRunnable);
        if (repeatConfig != null) {
            LogUtil.v("lucheng", "开始执行反问");
            if (exitPrompts == null) {
                exitPrompts = new ArrayList<>();
            } else {
                exitPrompts.clear();
            }
            if (repeatConfig.exitprompt != null) {
                exitPrompts.add(repeatConfig.exitprompt.content);
            }else{
                BlueConnectController.getInstance().mIsPhoneX = false;
                BlueConnectController.getInstance().mIsPhoneXFirst = false;
                exitPrompts.add("已退出");
            }

            if (repeatConfig.vapinfos != null && repeatConfig.vapinfos.size() > 0) {
                pendingTts = new ArrayList<>();
                for (VapInfo vp : repeatConfig.vapinfos) {
                    pendingTts.add(vp.content);
                }
            }
            repeatIntervalMs = repeatConfig.durationtime;
            repeatCount = repeatConfig.maxtimes;
            mainHandler.postDelayed(repeatRunnable, repeatIntervalMs);
        } else {
            AiuiController.getInstance().resetTime();
        }
    }

    /**
     * A SIM counts as present when the subscriber id is a non-empty string; null or empty means
     * there is none.
     */
    public boolean hasSimCard(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        if(imsi != null && imsi.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * BLE connect callback. It hides the headset prompt on tab 0 and then runs the connect steps.
     * It needs initFragments to have run and slot 0 to hold a VboxFragment.
     */
    @Override
    public void onConnected() { // 蓝牙连接完成后会调用到此处
        ((VboxFragment) tabFragments[0]).hideBlueHeadsetLayout();
        onBlueHeadsetConnected();
    }

    /**
     * Reverse of onConnected: it shows the headset prompt on tab 0, then pauses music and stops
     * recording.
     */
    @Override
    public void onDisconnected() {
        ((VboxFragment) tabFragments[0]).showBlueHeadsetLayout();
        onBlueHeadsetDisconnected();
    }
}

/*
 * Settings screen: most rows open another screen, the reset row runs a guarded factory reset, and
 * the message switch turns push notifications on or off on the server. Setup shows saved or cached
 * values first, then replaces them with server replies: the switch from preferences, then the push
 * query; the update label from the update manager's flags, then a fresh check; the nickname,
 * fetched again on each resume. messageSwitchOff mirrors the switch and decides which request a
 * tap sends. eventParams carries the device id into every analytics event the reset reply records.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.login.PushSwitch;

import java.util.HashMap;

import org.droidparts.util.AppUtils;

/**
 * 设置页面
 */
public class VBOXSettingActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView titleOperaView;
    /**
     * Each row is found by id and given the shared clickListener, which dispatches on the clicked
     * view's id.
     */
    private RelativeLayout vboxManagerLayout, userManagerLayout, setLayout,
            jdAccountLayout, updateLayout, aboutVboxLayout, aboutUsLayout,
            feedbackLayout;
    private TextView nicknameView, updateStatusView;
    private RelativeLayout aboutUsHelpLayout, aboutUsFeedbackLayout,
            reductionLayout;
    private TextView versionView;
    private ToggleButton messageSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initViews();
    }

    private void initViews() {
        // titleview
        backButton = (ImageView) findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);
        titleOperaView = (TextView) findViewById(R.id.base_title_opera);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        titleView.setText(getString(R.string.my_set));
        vboxManagerLayout = (RelativeLayout) findViewById(R.id.more_vbox_manager_LL);
        vboxManagerLayout.setOnClickListener(clickListener);

        userManagerLayout = (RelativeLayout) findViewById(R.id.more_user_manager);
        userManagerLayout.setOnClickListener(clickListener);

        setLayout = (RelativeLayout) findViewById(R.id.more_set);
        setLayout.setOnClickListener(clickListener);

        jdAccountLayout = (RelativeLayout) findViewById(R.id.more_show_JD_LL);
        jdAccountLayout.setOnClickListener(clickListener);

        updateLayout = (RelativeLayout) findViewById(R.id.more_update);
        updateLayout.setOnClickListener(clickListener);
        updateStatusView = (TextView) findViewById(R.id.more_curr_vbox_update);

        aboutVboxLayout = (RelativeLayout) findViewById(R.id.more_about_vbox);
        aboutVboxLayout.setOnClickListener(clickListener);

        aboutUsLayout = (RelativeLayout) findViewById(R.id.more_about_us);
        aboutUsLayout.setOnClickListener(clickListener);
        feedbackLayout = (RelativeLayout) findViewById(R.id.more_feedback);
        feedbackLayout.setOnClickListener(clickListener);

        nicknameView = (TextView) findViewById(R.id.more_curr_vbox_nickname);

        aboutUsHelpLayout = (RelativeLayout) findViewById(R.id.about_us_help);
        aboutUsFeedbackLayout = (RelativeLayout) findViewById(R.id.about_us_feedback);
        aboutUsHelpLayout.setOnClickListener(clickListener);
        aboutUsFeedbackLayout.setOnClickListener(clickListener);

        reductionLayout = (RelativeLayout) findViewById(R.id.set_reduction);
        versionView = (TextView) findViewById(R.id.about_vbox_phone_version);
        // Shows the version label followed by the app's version name.
        versionView.setText(getString(R.string.version) + "："
                + AppUtils.getVersionName(VBOXSettingActivity.this, false));
        reductionLayout.setOnClickListener(clickListener);

        messageSwitch = (ToggleButton) findViewById(R.id.message_noti_switch);
        messageSwitch.setOnClickListener(clickListener);

        // Shows the last saved state at once; queryPushListener overwrites it when the server
        // replies. messageSwitchOff must match the toggle because the click handler uses it to
        // choose between opening and closing.
        if (ApplicationPrefsManager.getInstance().getMessageSwitch()) {
            messageSwitch.toggleOn();
            messageSwitchOff = false;
        } else {
            messageSwitch.toggleOff();
            messageSwitchOff = true;
        }

        // eventParams, reqManager and messageSwitchOff are declared further down, but as field
        // initializers they are set when the object is built, before onCreate runs. The device id
        // is put once here; the reset callbacks add result keys to the same map.
        eventParams.put("vboxId", ApplicationPrefsManager.getInstance().getIdentification(false));

        // Kept in a field because the push switch handlers reuse it for openUserPush.
        reqManager = new ReqManager();
        reqManager.getVboxNickname(nicknameListener);
        reqManager.queryUserPush(queryPushListener);

        FlowerCollector.setUserID(this, ApplicationPrefsManager.getInstance().getFlowerUserID(this));

        // Uses flags the update manager already holds, so the label is filled before checkUpdate
        // answers through updateListener.
        showUpdateStatus(UpdateManager.getInstance().haveUpdate || UpdateManager.getInstance().isVboxNeedUpdate);

        // 检测更新
        UpdateManager.getInstance().checkUpdate(updateListener);
    }

    private boolean pendingUpdate = true;

    /**
     * True shows the update-available text and color, false the up-to-date text and color.
     */
    private void showUpdateStatus(boolean updateStatus) {
        if (updateStatus) {
            updateStatusView.setText(R.string.more_vbox_update_yes);
            updateStatusView.setTextColor(getResources().getColor(R.color.more_vbox_update_tip_color));
        } else {
            updateStatusView.setText(R.string.more_vbox_update_no);
            updateStatusView.setTextColor(getResources().getColor(R.color.more_vbox_no_update_color));
        }
    }

    private DeletePopWindow resetDialog;

    /**
     * The confirm action checks network, device connection, sleep, teaching mode and an active
     * call in that order; the first failing check shows its toast and returns with the dialog
     * still open. For example, with network up and the device connected but asleep, only the sleep
     * toast appears and no request is sent.
     */
    private void showResetDialog() {
        resetDialog = new DeletePopWindow(VBOXSettingActivity.this, getString(R.string.reset), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {//有网
                    if (CloudCmdManager.getInstance().isDesConnected()) {//连接上d
                        if (CloudCmdManager.getInstance().mVboxIsSleep) {//睡眠
                            ToastUtil.toast(getString(R.string.vbox_offline_sleep));
                            return;
                        }
                        if (CloudCmdManager.getInstance().isPopMode()) {//教学模式
                            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
                            return;
                        }
                        if (CloudCmdManager.getInstance().isConversation()) {//通话
                            ToastUtil.toast(getString(R.string.vbox_is_call));
                            return;
                        }
                        //清除d的数据
                        CloudCmdManager.getInstance().requestClearData();

                        //清除服务端的数据
                        ReqManager reqManager = new ReqManager();
                        // Only this server reset reports back, through resetListener; the device
                        // clear sent just before has no callback here.
                        reqManager.vboxReset(resetListener);
                    } else {
                        ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
                    }
                } else {
                    ToastUtil.toast(getString(R.string.phone_net_unlinked));
                }
            }
        });
        // Anchored to the screen's root view at the bottom center.
        resetDialog.showAtLocation((View) findViewById(R.id.setting_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sets the label from each check result, both for the check started in initViews and for the
     * recheck after the update screen returns.
     */
    UpdateManager.UpdateListener updateListener = new DefaultUpdateListener(){

        @Override
        public void needUpdate() {
            super.needUpdate();
            showUpdateStatus(true);
        }

        @Override
        public void noUpdate() {
            super.noUpdate();
            showUpdateStatus(false);
        }
        
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        // 41 is the request code used when opening the update screen; the result code is not
        // checked, so any return from that screen reruns the update check.
        case 41:
            UpdateManager.getInstance().checkUpdate(updateListener);
            break;

        default:
            break;
        }
        
    }

    /**
     * On success records the event, closes the dialog, opens the main screen and finishes this one
     * so it leaves the back stack. Failure and network error record result 0 and leave the dialog
     * open.
     */
    private ReqManager.ReqListener<NullResult> resetListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            eventParams.put("result", "1");
            eventParams.put("resultDescription", "成功");
            com.iflytek.sunflower.FlowerCollector.onEvent(VBOXSettingActivity.this,"clear_VboxSetting", eventParams);
            resetDialog.dismiss();
            VBOXSettingActivity.this.startActivity(new Intent(VBOXSettingActivity.this,VBOXMainActivity.class));
            VBOXSettingActivity.this.finish();
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            eventParams.put("result", "0");
            // The server's description is shown and recorded only when the reply, its Base and its
            // Returndesc are all present.
            if (result != null && result.Base != null && result.Base.Returndesc != null){
                ToastUtil.toast(result.Base.Returndesc);
                eventParams.put("resultDescription", result.Base.Returndesc);
            }
            com.iflytek.sunflower.FlowerCollector.onEvent(VBOXSettingActivity.this,"clear_VboxSetting", eventParams);
        }

        @Override
        public void onError(VolleyError error) {
            eventParams.put("result", "0");
            eventParams.put("resultDescription", "网络原因");
            com.iflytek.sunflower.FlowerCollector.onEvent(VBOXSettingActivity.this,"clear_VboxSetting", eventParams);
            ToastUtil.toast(getString(R.string.net_error));
        }

    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.base_back:
                    finish();
                    break;
                case R.id.more_vbox_manager_LL:
                    Intent intent_devive = new Intent(VBOXSettingActivity.this, VBOXManagerActivity.class);
                    startActivity(intent_devive);
                    break;
                case R.id.more_user_manager:
                    Intent intent_user = new Intent(VBOXSettingActivity.this, UserManagerActivity.class);
                    startActivity(intent_user);
                    break;
                case R.id.more_set:
                    Intent intent_set = new Intent(VBOXSettingActivity.this, SelfSettingActivity.class);
                    startActivity(intent_set);
                    break;
                case R.id.more_show_JD_LL:
                    // Pin of the first login entry, or an empty string when the login list is null
                    // or empty.
                    String JDUser = UserAccountMgr.getInstance()
                            .getUserLoginInfoList() == null
                            || UserAccountMgr.getInstance()
                            .getUserLoginInfoList().isEmpty() ? ""
                            : UserAccountMgr.getInstance()
                            .getUserLoginInfoList().get(0)
                            .getPin();
                    String userId = ApplicationPrefsManager.getInstance().getUserId();
                    Intent intent = new Intent(VBOXSettingActivity.this, BackPasswordActivity.class);
                    // Opens the web page at the configured URL with jduser and userid query
                    // parameters appended.
                    intent.putExtra("html_url",
                            ApplicationPrefsManager.getInstance().getFurnishingUrl()
                                    + "?jduser=" + JDUser
                                    + "&userid=" + userId);
                    startActivity(intent);
                    break;
                case R.id.more_update:
                    Intent intent_update = new Intent(VBOXSettingActivity.this, VersionUpdateActivity.class);
                    // Started for a result so onActivityResult can recognise the return by code
                    // 41.
                    startActivityForResult(intent_update, 41);
                    break;
                case R.id.more_about_vbox:
                    Intent intent_about_vbox = new Intent(VBOXSettingActivity.this, AboutDINGDONGActivity.class);
                    startActivity(intent_about_vbox);
                    break;
                case R.id.more_about_us:
                    Intent intent_about_us = new Intent(VBOXSettingActivity.this, DINGDONGTeamActivity.class);
                    startActivity(intent_about_us);
                    break;
                case R.id.about_us_help:
                    Intent helpIntent = new Intent(VBOXSettingActivity.this, VBOXHelpActivity.class);
                    startActivity(helpIntent);
                    break;

                case R.id.about_us_feedback:
                    Intent intent_feedback = new Intent(VBOXSettingActivity.this,FeedBackActivity.class);
                    startActivity(intent_feedback);
                    break;

                case R.id.set_reduction:
                    // 恢复出厂设置
                    showResetDialog();
                    break;

                case R.id.message_noti_switch:

                    // Turning on sends the request straight away; turning off first shows a
                    // two-button dialog and only its confirm button sends the close request. In
                    // both cases the toggle changes only in pushSwitchListener after the server
                    // succeeds.
                    if (messageSwitchOff) {//关--》开
                        // The waiting dialog opened here and at the close request is dismissed in
                        // each of pushSwitchListener's three callbacks.
                        showWaitingDialog(0);
                        reqManager.openUserPush("1", pushSwitchListener);//操作类型(1：开启  2：关闭)
                    } else {//开-->关
                        CustomDialog.init()
                                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                                .setConvertListener(new ViewConvertListener() {
                                    @Override
                                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                                        holder.setTextColor(R.id.btn_cancel,getResources().getColor(R.color.color_1481fd));
                                        holder.setText(R.id.btn_ok, getString(R.string.submit));
                                        holder.setTextColor(R.id.btn_ok,getResources().getColor(R.color.color_1481fd));
                                        holder.setText(R.id.tv_content, getString(R.string.close_noti_tip));
                                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showWaitingDialog(0);
                                                reqManager.openUserPush("2", pushSwitchListener);//操作类型(1：开启  2：关闭)
                                                dialog.dismiss();
                                            }
                                        });
                                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                })
                                .show(getSupportFragmentManager());

                    }
                    break;

                default:
                    break;
            }

        }
    };
    private HashMap<String, String> eventParams = new HashMap<>();
    private ReqManager reqManager;
    /**
     * True while notifications are off. Set from preferences, the push query and each successful
     * switch request; a tap sends open when true and close when false.
     */
    private boolean messageSwitchOff = true;
    /**
     * Each tap requests the opposite of the current state, so a successful reply just inverts
     * messageSwitchOff, flips the toggle and saves the new value. A reply that is not a success
     * only closes the waiting dialog and leaves the switch as it was.
     */
    private ReqManager.ReqListener<NullResult> pushSwitchListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            if (result != null && result.isSuccess()) {
                if (messageSwitchOff) {
                    messageSwitchOff = false;
                    messageSwitch.setToggleOn();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(true);
                } else {
                    messageSwitchOff = true;
                    messageSwitch.setToggleOff();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(false);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<NullResult> result) {
            dismissWaitingDialog();
            ToastUtil.toast(result.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.request_net_error));
        }
    };

    /**
     * The server's push setting overrides the saved one and is saved in turn; on failure or error
     * the state loaded from preferences stays.
     */
    private ReqManager.ReqListener<PushSwitch> queryPushListener = new ReqManager.ReqListener<PushSwitch>() {
        @Override
        public void onResult(ResponseEntity<PushSwitch> result) {
            if (result != null && result.Result != null) {
                if (result.Result.isOpen()) {
                    messageSwitchOff = false;
                    messageSwitch.setToggleOn();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(true);
                } else {
                    messageSwitchOff = true;
                    messageSwitch.setToggleOff();
                    ApplicationPrefsManager.getInstance().saveMessageSwitch(false);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<PushSwitch> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    /**
     * Only a non-blank nickname replaces the label; failures, errors and blank names leave it
     * unchanged.
     */
    private ReqManager.ReqListener<QueryNicknameReault> nicknameListener = new ReqManager.ReqListener<QueryNicknameReault>() {
        @Override
        public void onResult(ResponseEntity<QueryNicknameReault> result) {
            if (result != null && result.Result != null && StringUtil.isNotBlank(result.Result.nickname)) {
                nicknameView.setText(result.Result.nickname);
            }
        }

        @Override
        public void onFail(ResponseEntity<QueryNicknameReault> result) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        com.iflytek.sunflower.FlowerCollector.onResume(VBOXSettingActivity.this);
        // Fetched on every resume, so the first display requests it twice, once from initViews and
        // once here, and a nickname changed while away shows on return.
        new ReqManager().getVboxNickname(nicknameListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.iflytek.sunflower.FlowerCollector.onPause(VBOXSettingActivity.this);
    }
}

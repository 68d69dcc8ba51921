/*
 * Shows which outside accounts the user has bound and lets them bind or unbind each one through a
 * list of BindThirdItemView rows. A bind starts from a row callback and gets a token in one of
 * three ways: an SDK login, a web authorization page whose result comes back through
 * onActivityResult, or a device cloud command. The token is then registered with ReqManager. An
 * unbind is confirmed in a dialog and then sent through accUnBind or a cloud command. Server
 * results update the shared list in ThirdPartyAccountMgr, and row updates go through the handler
 * as MSG_REFRESH_BINDSTATE or MSG_SET_UNBIND. Some flows keep state in fields between steps:
 * bindType between launching an authorization page and its result, jdAccount and jdToken between a
 * JD login and the bind query, and pendingUnbindType and pendingUnbindTip between an unbind
 * request and the cloud reply.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.ThirdPartyAccountMgr.BindSuccessListener;
import com.iflytek.vbox.android.util.JDLoginManager;
import com.iflytek.vbox.android.util.JDLoginManager.JDLoginListener;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.BindThirdItemView;
import com.iflytek.vbox.android.view.BindThirdItemView.BindThirdAccount;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.BindJDDialog;
import com.iflytek.vbox.dialog.BindJDDialog.BindJDDialogListener;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MibandEntity;
import com.iflytek.vbox.embedded.cloudcmd.ThirdLoginMsg;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.util.AppInitializer;
import com.solvirio.android.wxapi.WxLoginHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.json.JSONObject;

/**
 * 其他帐号页面，可以绑定或解绑其他帐号
 */
public class OtherAccountActivity extends BaseActivity implements OnClickListener, BindSuccessListener, BindThirdAccount {
    /**
     * Log tag passed to LogUtil.d by the QQ listeners and by onSetThirdLoginResult.
     */
    private static final String TAG = "xiaowei";

    /**
     * Message ids for the handler; only their being distinct matters. MSG_SET_UNBIND carries the
     * account type in msg.obj.
     */
    private static final int MSG_REFRESH_BINDSTATE = 150511;
    private static final int MSG_SET_UNBIND = 150512;

    /**
     * Row keys for the Midea and MiBand items, set from cloud command callbacks rather than from a
     * server opentype; setBindState matches them ignoring case, like the numeric codes.
     */
    private static final String KEY_MIDEA = "midea";
    private static final String KEY_MIBAND = "miband";

    /**
     * Codes compared, ignoring case, against UserProfile.opentype in setBindState and getOpenId,
     * and sent as the type argument of accBind and accUnBind. A type missing from this list is
     * never shown as bound. Some call sites pass the same codes as literals, such as "3" in
     * bindQqToken and "4" in showRebindDialog.
     */
    private static final String ACCOUNT_TYPE_WX = "1";
    private static final String ACCOUNT_TYPE_XL = "2";
    private static final String ACCOUNT_TYPE_QQ = "3";
    private static final String ACCOUNT_TYPE_JD = "4";
    private static final String ACCOUNT_TYPE_PHONE = "5";
    private static final String ACCOUNT_TYPE_MIHOME = "6";
    private static final String ACCOUNT_TYPE_BOSCH = "9";
    private static final String ACCOUNT_TYPE_BROAD_LINK = "11";
    private static final String ACCOUNT_TYPE_KOHLER = "15";
    private static final String ACCOUNT_TYPE_YAO_KAN = "16";

    /**
     * Sent as the "vcode_type" extra both when binding and when unbinding the phone account.
     */
    private static final String REGISTER_TYPE = "3";
    /**
     * Intent extra key; when it is true, phoneBindSuccess closes this screen after a phone bind.
     */
    private static final String CHANGE_PHONE = "CHANGE_PHONE";

    /**
     * Weibo key, redirect and permission scope passed to AuthInfo in initData.
     */
    private static final String App_Key = "YOUR_WEIBO_APP_KEY";
    private static final String Redirect_Url = "https://www.vendor.example";
    private static final String Scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    /**
     * Passed to Tencent.createInstance in initData.
     */
    private static final String App_Id = "YOUR_QQ_APP_ID";

    /**
     * Authorization pages opened in ThridLoginActivity by openAuthPage; the row type stored in
     * bindType with each one decides how the returned token is bound.
     */
    private static final String bosch_url = "https://api.home-connect.cn/security/oauth/authorize?client_id=YOUR_BOSCH_CLIENT_ID&response_type=code&redirect_uri=http://auth.vendor.example/?bosch_v1.0";
    private static final String broadLink_url = "https://YOUR_LICENSE_IDoauth.ibroadlink.com/login.html?redirect_uri=http%3a%2f%2fauth.vendor.example%2f%3fbroadlink_v1.0%3d&client_id=YOUR_BROADLINK_CLIENT_ID&state=123456789&response_type=code";
    private static final String kohler_url = "https://api.uat.kohlerkonnect.com.cn/authorization/oauth/authorize?redirect_uri=http%3A%2F%2Fauth.vendor.example%2F%3Fkohler_v1.0%3D&client_id=YOUR_KOHLER_CLIENT_ID&state=15&response_type=code";
    private static final String yaoKan_url = "https://www.yaokantv.com/oauth/authorize.php?redirect_uri=http%3A%2F%2Fauth.vendor.example%2F%3Foauth2.0%3D&client_id=YOUR_YAOKAN_CLIENT_ID&state=16&response_type=code";

    private ImageView backButton;

    /**
     * Fetched from UserUtil each time showJdBindDialog runs and handed to BindJDDialog.
     */
    private WJLoginHelper jdLoginHelper;
    /**
     * Set by jdLoginListener.loginSuccess and read later by isBindListener, so they hold the last
     * JD login's values until the bind query answers.
     */
    private String jdAccount;
    private String jdToken;

    /**
     * Looked up in initViews, with this activity as listener for each; setBindState picks one of
     * them by account type.
     */
    private BindThirdItemView jdItem;
    private BindThirdItemView miHomeItem;
    private BindThirdItemView phoneItem;
    private BindThirdItemView qqItem;
    private BindThirdItemView wxItem;
    private BindThirdItemView weiboItem;
    private BindThirdItemView mideaItem;
    private BindThirdItemView mibandItem;
    private BindThirdItemView boschItem;
    private BindThirdItemView broadLinkItem;
    private BindThirdItemView kohlerItem;
    private BindThirdItemView yaoKanItem;
    /**
     * Shared heading for the device rows; the cloud callbacks make it visible and initData hides
     * it for a Bluetooth headset.
     */
    private TextView mideaTitle;

    private AuthInfo weiboAuthInfo;
    /**
     * Created on each Weibo bind attempt; once set, onActivityResult forwards every result to it.
     */
    private SsoHandler ssoHandler;

    private Tencent tencent;
    private IWXAPI wxApi;
    /**
     * Created once in initData; every bind, unbind and query request in this activity goes through
     * it.
     */
    private ReqManager reqManager;

    /**
     * Points at ThirdPartyAccountMgr's list once bindAccountsListener or refreshBindStates has
     * run, and is null before that; requestUnbind treats null as "not yet known" and still allows
     * the dialog.
     */
    private List<UserProfile> thirdAccounts; // 已经绑定的帐号列表
    /**
     * Holds the profile returned to bindResultListener. It is cleared once added to the manager
     * and kept when the manager already holds that type.
     */
    private UserProfile newUserProfile;// 新绑定的帐号
    /**
     * Device id taken from the cloud callbacks and sent with the MiBand unbind command; reset to
     * "" after a successful unbind.
     */
    private String mibandId = "";

    /**
     * Saved by requestUnbind so that onSetThirdLoginResult can repeat the same unbind after the
     * device replies.
     */
    private String pendingUnbindType; // 待解绑的帐号类型
    private String pendingUnbindTip; // 待解绑的时候提示用户的句子
    private boolean changePhone = false;

    /**
     * Chooses the branch in onActivityResult for request code 37; it is -1 until an authorization
     * page is launched. It is not saved with instance state, so after the activity is recreated it
     * is -1 again and no branch runs.
     */
    private int bindType = -1;// 绑定类型

    /**
     * Built during construction, so it uses the looper of the thread that created the activity;
     * the listeners post here instead of changing rows directly. Returning false lets
     * Handler.handleMessage run as well, which does nothing in the base class.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_BINDSTATE: {
                    // Only marks the listed accounts as bound; rows that are not listed keep
                    // whatever state they had.
                    refreshBindStates();
                    break;
                }
                case MSG_SET_UNBIND: {
                    // obj is the type string returned by ThirdPartyAccountMgr.removeAccount in
                    // unbindAccount.
                    String userType = (String) msg.obj;
                    setBindState(false, userType);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives device replies from CloudCmdManager; it is registered in initData and removed in
     * onDestroy. The state replies make their row and the shared heading visible before setting
     * the row's state.
     */
    ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

        @Override
        public void onMideaBindResult(int reg, String homeid) {
            super.onMideaBindResult(reg, homeid);
            mideaItem.setVisibility(View.VISIBLE);
            mideaTitle.setVisibility(View.VISIBLE);
            // Only 0 counts as success here and in the other results below; any other value leaves
            // or sets the row unbound.
            if (reg == 0) {
                setBindState(true, KEY_MIDEA);
            } else {
                setBindState(false, KEY_MIDEA);
            }
        }

        @Override
        public void unBindMideaResult(int reg, String desc) {
            super.unBindMideaResult(reg, desc);
            dismissWaitingDialog();
            if (reg == 0) {
                setBindState(false, KEY_MIDEA);
                ToastUtil.toast(R.string.unbind_success);
            } else {
                ToastUtil.toast(R.string.failed);
            }
        }

        @Override
        public void unBindMiBandResult(int reg, String desc) {
            super.unBindMideaResult(reg, desc);
            // Closes the waiting dialog opened by the confirm button in unBindMiband.
            dismissWaitingDialog();
            if (reg == 0) {
                setBindState(false, KEY_MIBAND);
                ToastUtil.toast(R.string.unbind_success);
                // Cleared so that a later unbind does not send the removed device's id.
                mibandId = "";
            } else {
                ToastUtil.toast(R.string.failed);
            }
        }

        @Override
        public void onXiaomiLoginResult(int code, String value, Object object) {
            super.onXiaomiLoginResult(code, value, object);
            dismissWaitingDialog();
            // value is shown as the toast text whatever the code is.
            ToastUtil.toast(value);
            mibandItem.setVisibility(View.VISIBLE);
            mideaTitle.setVisibility(View.VISIBLE);
            // The cast is unchecked; an object that is not a Map lands in the catch, mibandId
            // keeps its previous value, and the row state is still set from code below.
            try {
                Map<String, String> map = (Map<String, String>) object;
                if (map != null && map.size() > 0) {
                    mibandId = map.get("mibandid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (code == 0) {
                setBindState(true, KEY_MIBAND);
            } else {
                setBindState(false, KEY_MIBAND);
            }
        }

        @Override
        public void onMiBandDeviceResult(List<MibandEntity> list) {
            super.onMiBandDeviceResult(list);
            mibandItem.setVisibility(View.VISIBLE);
            mideaTitle.setVisibility(View.VISIBLE);
            // Only the first device is kept; for a list of two entities, mibandId becomes the
            // first one's id and the row shows as bound. An empty or null list shows it unbound.
            if (list != null && list.size() > 0) {
                mibandId = list.get(0).mibandid;
                setBindState(true, KEY_MIBAND);
            } else {
                setBindState(false, KEY_MIBAND);
            }
        }

        @Override
        public void onSetThirdLoginResult(int code, String message) {
            LogUtil.d(TAG, "onSetThirdLoginResult = " + code);
            // -1 is the only failure code. Any other code clears the saved QQ info, VIP flag and
            // mapp id, then calls unbindAccount again with the pending type and tip.
            if (code == -1) {
                ToastUtil.toast(message);
            } else {
                ApplicationPrefsManager.getInstance().saveQQInfo("");
                ApplicationPrefsManager.getInstance().saveQQVip("");
                ApplicationPrefsManager.getInstance().saveXwMappId("");
                unbindAccount(pendingUnbindType, pendingUnbindTip);
            }
        }
    };

    /**
     * Shared handler for binds made through accBind with a token: web authorization results, QQ,
     * Weibo, WeChat and a confirmed JD rebind. Every outcome dismisses the waiting dialog first.
     */
    ReqListener<AccRegisterResult> bindResultListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            dismissWaitingDialog();
            if (response == null || response.Result == null || response.Result.userprofile == null) {
                return;
            }
            // The returned user id is stored even when the profile's type is already in the
            // manager.
            ApplicationPrefsManager.getInstance().setUserId(response.Result.userprofile.userid);
            newUserProfile = response.Result.userprofile;

            if (newUserProfile != null && !StringUtil.isBlank(newUserProfile.opentype)) {
                // Type "3" equals ACCOUNT_TYPE_QQ; its profile is saved as JSON and music
                // resources are flagged for a refresh.
                if (StringUtil.equalsIgnoreCase(newUserProfile.opentype, "3")) {
                    String userInfo = JsonUtil.toJson(newUserProfile);
                    ApplicationPrefsManager.getInstance().saveQQInfo(userInfo);
                    ApplicationPrefsManager.getInstance().saveIsNeedRefreshMusicRes(true);
                }
                // Only a type not yet held by the manager is added and refreshed; if it is already
                // present, nothing changes on screen and newUserProfile stays set.
                if (!ThirdPartyAccountMgr.getInstance().isContainUserProfileBytype(newUserProfile.opentype)) {
                    ThirdPartyAccountMgr.getInstance().addUserProfile(newUserProfile);
                    newUserProfile = null;
                    handler.sendMessage(handler.obtainMessage(MSG_REFRESH_BINDSTATE));
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> baseResultEntity) {
            dismissWaitingDialog();
            if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(baseResultEntity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Handles the bound-accounts query sent from initData; no waiting dialog is involved, so none
     * is dismissed.
     */
    ReqListener<AccRegisterResult> bindAccountsListener = new ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> response) {
            if (response == null || response.Result == null) {
                return;
            }
            thirdAccounts = response.Result.userprofiles;
            // Hands the server list to the manager, then reads the manager's list back, so
            // thirdAccounts and refreshBindStates see the same list.
            ThirdPartyAccountMgr.getInstance().setThirdAccount(thirdAccounts);
            thirdAccounts = ThirdPartyAccountMgr.getInstance().getThirdAccountList();
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_BINDSTATE));
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> baseResultEntity) {
            if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(baseResultEntity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otheraccount_layout);

        initViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result once a Weibo bind has started; the SDK handler decides whether the
        // result belongs to it.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Results for these two request codes go to the Tencent SDK, which then calls
        // qqLoginListener.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }

        // Any request that returns result code 2309 marks the Midea row bound without a server
        // call; bindMidea launches its login with request code 0.
        if (resultCode == 2309) {
            setBindState(true, KEY_MIDEA);
        }

        // Every web authorization page is started with request code 37, so bindType, set just
        // before the launch, decides which account the returned token binds. The
        // mapping is 0 MiBand, 1 MiHome, 2 Bosch, 3 BroadLink, 4 Kohler, 5 YaoKan.
        if (resultCode == RESULT_OK && requestCode == 37) {
            // bindResultListener dismisses this dialog on each of its outcomes. For bindType 0 the
            // token goes to the device instead, and onXiaomiLoginResult dismisses a waiting dialog
            // when it is called.
            showWaitingDialog(0);
            Bundle bundle = data.getExtras();
            String accessToken = bundle.getString("acc_token");
            if (bindType == 0) {// 绑定MiBand
                CloudCmdManager.getInstance().sendMiBandAuthBind(accessToken);
            } else if (bindType == 1) {// 绑定小米
                // MiHome uses the longer accBind overload with an empty second argument, while the
                // other web types pass "1" there.
                reqManager.accBind("6", "", accessToken, "", "", "", "", bindResultListener);
            } else if (bindType == 2) {// bosch
                reqManager.accBind("9", "1", accessToken, bindResultListener);
            } else if (bindType == 3) {// broadLink
                reqManager.accBind("11", "1", accessToken, bindResultListener);
            } else if (bindType == 4) {// kohler
                reqManager.accBind("15", "1", accessToken, bindResultListener);
            } else if (bindType == 5) {// yaokan
                reqManager.accBind("16", "1", accessToken, bindResultListener);
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the rows report through the BindThirdAccount
        // callbacks.
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 手机号绑定成功的回调方法
     */
    @Override
    public void phoneBindSuccess(UserProfile userProfile) {
        // Reached through ThirdPartyAccountMgr, where this activity registered in initData; the
        // row is set here directly rather than through refreshBindStates.
        phoneItem.setAccountState(true);
        ThirdPartyAccountMgr.getInstance().addUserProfile(userProfile);
        // When the screen was opened with CHANGE_PHONE set, it closes as soon as the new phone is
        // bound.
        if (changePhone) {
            finish();
        }
    }

    /**
     * QQ绑定
     */
    @Override
    public void bindQQ() {
        startQqLogin();
    }

    /**
     * 手机绑定
     */
    @Override
    public void bindPhone() {
        // The phone bind happens in PhoneRegisterActivity, and success comes back through
        // phoneBindSuccess.
        Intent phoneRegisterIntent = new Intent(OtherAccountActivity.this, PhoneRegisterActivity.class);
        phoneRegisterIntent.putExtra("vcode_type", REGISTER_TYPE);
        startActivity(phoneRegisterIntent);
    }

    /**
     * 京东绑定
     */
    @Override
    public void bindJD() {
        loginJd();
    }

    /**
     * 微信绑定
     */
    @Override
    public void bindWX() {
        bindWeChat();
    }

    /**
     * 微博绑定
     */
    @Override
    public void bindXL() {
        bindWeibo();
    }


    /**
     * QQ解绑
     */
    @Override
    public void unBindQQ() {
        // Server-side unbinds go through requestUnbind, which refuses when fewer than two accounts
        // are known to be bound.
        requestUnbind(ACCOUNT_TYPE_QQ, getString(R.string.unbind_qq));
    }

    /**
     * 手机解绑
     */
    @Override
    public void unBindPhone() {
        // Unlike the other types, a phone unbind opens the same registration screen with the same
        // vcode_type instead of calling requestUnbind, so the single-account check does not run
        // here.
        Intent phoneUnbindIntent = new Intent(OtherAccountActivity.this, PhoneRegisterActivity.class);
        phoneUnbindIntent.putExtra("vcode_type", REGISTER_TYPE);
        startActivity(phoneUnbindIntent);
    }

    /**
     * 京东解绑
     */
    @Override
    public void unBindJD() {
        requestUnbind(ACCOUNT_TYPE_JD, getString(R.string.unbind_jd));
    }

    /**
     * 微信解绑
     */
    @Override
    public void unBindWX() {
        requestUnbind(ACCOUNT_TYPE_WX, getString(R.string.unbind_wx));
    }

    /**
     * 微博解绑
     */
    @Override
    public void unBindXL() {
        requestUnbind(ACCOUNT_TYPE_XL, getString(R.string.unbind_wb));
    }

    /**
     * 京东帐号已被绑定时，显示确认重新绑定的弹框
     *
     * @param tip
     * @param openId
     * @param acctoken
     */
    private void showRebindDialog(final String tip, final String openId, final String acctoken) {
        // Skipped while the activity is finishing, so no dialog fragment is added to a closing
        // screen.
        if (!isFinishing()) {
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {

                @Override
                public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                    holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                    holder.setText(R.id.btn_ok, getString(R.string.confirm_bind));
                    holder.setText(R.id.tv_content, tip);
                    holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // bindResultListener closes this waiting dialog; the bind uses the JD
                            // code "4" with the openId and token captured when the dialog was
                            // built.
                            showWaitingDialog(0);
                            reqManager.accBind("4", openId, acctoken, "", "", "", "", bindResultListener);
                            dialog.dismiss();
                        }
                    });

                    holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }).show(getSupportFragmentManager());
        }

    }

    /**
     * 绑定帐号
     */
    private void bindAccount(final String type, final String openId, final String acctoken, final String refreshtoken) {
        // Asks the server whether this openid is already bound; the third argument is null here,
        // while the JD query passes an empty string.
        reqManager.qryAccIsBind(type, openId, null, new ReqListener<QryAccIsBindResult>() {

            @Override
            public void onResult(ResponseEntity<QryAccIsBindResult> response) {
                // Only "1" is treated as already bound; any other value binds straight away.
                if (StringUtil.equalsIgnoreCase(response.Result.isbind, "1")) {
                    // 帐号已绑定，提示用户
                    ToastUtil.toast(R.string.have_bind_other_account);
                    // Once the user confirms, the dialog makes the same accBind call as the else
                    // branch, so both paths end in bindResultListener.
                    showConfirmBindDialog(type, openId, acctoken, getString(R.string.remove_ago_bind_account), refreshtoken);
                } else {// 帐号未绑定，直接绑定
                    reqManager.accBind(type, openId, acctoken, refreshtoken, "", "", "", bindResultListener);
                }
            }

            @Override
            public void onFail(ResponseEntity<QryAccIsBindResult> baseResultEntity) {
                if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                    return;
                }
                ToastUtil.toast(baseResultEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(R.string.request_net_error);
            }
        });
    }

    /**
     * 显示确认绑定对话框
     *
     * @param type
     * @param openId
     * @param acctoken
     * @param tip
     * @param refreshtoken
     */
    private void showConfirmBindDialog(final String type, final String openId, final String acctoken, final String tip, final String refreshtoken) {
        if (!isFinishing()) {
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {

                        @Override
                        public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                            holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                            holder.setText(R.id.btn_ok, getString(R.string.confirm_bind));
                            holder.setText(R.id.tv_content, tip);
                            holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // No waiting dialog is shown on this path, unlike the JD
                                    // rebind in showRebindDialog.
                                    reqManager.accBind(type, openId, acctoken, refreshtoken, "", "", "", bindResultListener);
                                    dialog.dismiss();
                                }
                            });

                            holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    /**
     * Base Tencent listener: it rejects null or empty JSON replies with a bind-failed toast and
     * passes every other reply to onAuthComplete.
     */
    class QqAuthListener implements IUiListener {
        public void onComplete(Object response) {
            LogUtil.d(TAG, " onComplete ");
            if (response == null) {
                ToastUtil.toast(getString(R.string.bind_failed));
                return;
            }
            // The SDK reply must be a JSONObject for this cast to succeed.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                ToastUtil.toast(getString(R.string.bind_failed));
                return;
            }
            onAuthComplete((JSONObject) response);
        }

        /**
         * 授权成功后的处理，由子类重写
         */
        protected void onAuthComplete(JSONObject values) {
            // The base version only logs; qqLoginListener overrides it to bind the account.
            LogUtil.d(TAG, " doComplete ");
        }

        public void onError(UiError arg0) {
            ToastUtil.toast(getString(R.string.bind_failed));
            LogUtil.d(TAG, " onError ");
        }

        /**
         * Cancelling the login only logs; no toast is shown.
         */
        public void onCancel() {
            LogUtil.d(TAG, " onCancel ");
        }
    }

    /**
     * Passed both to tencent.login and to Tencent.onActivityResultData, so a completed QQ login
     * reaches bindQqToken whichever of the two paths delivers it.
     */
    IUiListener qqLoginListener = new QqAuthListener() {
        protected void onAuthComplete(JSONObject values) {
            LogUtil.d(TAG, "OtherAccountActivity doComplete ");
            bindQqToken(values);
        }
    };

    private void startQqLogin() {
        // "all" is the permission scope string handed to the Tencent login.
        tencent.login(this, "all", qqLoginListener);
    }

    /**
     * QQ登录后绑定账户
     *
     * @param values
     */
    private void bindQqToken(JSONObject values) {
        try {
            // getString throws JSONException when a key is missing; the catch below then drops the
            // whole bind without a message.
            String token = values.getString("access_token");
            String expires = values.getString("expires_in");
            String openId = values.getString("openid");

            // "3" equals ACCOUNT_TYPE_QQ. The token and openid are stored on the Tencent instance
            // only when all three values are non-empty.
            bindAccount("3", openId, token, null);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {

        }
    }

    private void bindWeibo() {
        // A new handler is made for each attempt and kept in ssoHandler so that onActivityResult
        // can finish the authorization.
        ssoHandler = new SsoHandler(this);
        ssoHandler.authorize(new WeiboAuthListener());
    }

    /**
     * 微信绑定：未安装微信时提示，否则发起授权，授权成功后绑定帐号
     */
    private void bindWeChat() {
        // Without the WeChat app, no request is sent and only a toast shows.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.toast(R.string.uninstall_wx_app);
        } else {
            // The callback is set on the WxLoginHelper singleton before sendReq, so a login result
            // delivered through that helper reaches this activity; the refresh token is not passed
            // on.
            WxLoginHelper.getInstance().setCallback(new WxLoginHelper.LoginCallback() {
                @Override
                public void onLoginSuccess(String openId, String acctoken, String refreshToken) {
                    bindAccount(ACCOUNT_TYPE_WX, openId, acctoken, null);
                }
            });
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A fixed state string sent with the authorization request.
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
    }

    /**
     * 刷新绑定账号状态
     */
    final void refreshBindStates() {
        // Reads the manager's list fresh each time, so it includes profiles added by any listener
        // in this activity.
        thirdAccounts = ThirdPartyAccountMgr.getInstance().getThirdAccountList();
        for (UserProfile userProfile : thirdAccounts) {
            setBindState(true, userProfile.opentype);
        }
    }

    /**
     * 显示解绑之前弹框
     *
     * @param type
     * @param tip
     */
    private void showUnbindDialog(final String type, final String tip) {
        // On confirm, a JD unbind goes through a second dialog when
        // ApplicationPrefsManager.isJDMigu is set; every other type unbinds at once.
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                holder.setText(R.id.btn_ok, getString(R.string.unbind_jd_migu_ok_tip));
                holder.setText(R.id.tv_content, tip);
                holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // jd解绑
                        if (ACCOUNT_TYPE_JD.equalsIgnoreCase(type) && ApplicationPrefsManager.getInstance().isJDMigu()) {
                            showJdMiguUnbindDialog(type, tip);
                        } else {
                            unbindAccount(type, tip);
                        }

                        dialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * jd migu 单独弹框解绑jd
     *
     * @param type
     * @param tip
     */
    private void showJdMiguUnbindDialog(final String type, final String tip) {
        // Second confirmation with fixed content text; confirming unbinds with the original tip.
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                holder.setText(R.id.btn_ok, getString(R.string.confirm_unbind));
                holder.setText(R.id.tv_content, getString(R.string.unbind_jd_migu_tip));
                holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unbindAccount(type, tip);
                        dialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 解绑帐号
     *
     * @param type
     * @param tip
     */
    private void unbindAccount(final String type, final String tip) {
        // The openid comes from thirdAccounts through getOpenId and is "" when no bound profile of
        // this type is found.
        reqManager.accUnBind(type, getOpenId(type), null, null, null, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                ToastUtil.toast(getString(R.string.unbind_success));
                if (type == ACCOUNT_TYPE_PHONE) {
                    ApplicationPrefsManager.getInstance().setIsPhoneLogin(false);
                }
                // For QQ on a device where vboxIsXiaowei is true, a login message with empty
                // fields is sent to the device and the saved QQ data is wiped; the device's reply
                // arrives in onSetThirdLoginResult.
                if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXiaowei() && StringUtil.equalsIgnoreCase(type, ACCOUNT_TYPE_QQ)) {
                    ThirdLoginMsg mMsg = new ThirdLoginMsg(ApplicationPrefsManager.getInstance().getUserId(), "", "", "", "1", "", "");
                    CloudCmdManager.getInstance().setThirdLoginMsg(mMsg);
                    ApplicationPrefsManager.getInstance().saveQQInfo("");
                    ApplicationPrefsManager.getInstance().saveXwMappId("");
                    ApplicationPrefsManager.getInstance().saveQQVip("");
                }
                // Music resources are flagged for a refresh after every successful unbind.
                ApplicationPrefsManager.getInstance().saveIsNeedRefreshMusicRes(true);
                // The type returned by the manager's removeAccount is posted as MSG_SET_UNBIND,
                // which sets that row to unbound.
                String userType = ThirdPartyAccountMgr.getInstance().removeAccount(type);
                handler.sendMessage(handler.obtainMessage(MSG_SET_UNBIND, userType));
            }

            @Override
            public void onFail(ResponseEntity<NullResult> baseResultEntity) {
                if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                    return;
                }
                ToastUtil.toast(baseResultEntity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.toast(R.string.request_net_error);
            }
        });
    }

    /**
     * 登陆京东
     */
    private void loginJd() {
        // Registers jdLoginListener with the JD login manager and starts the login; every outcome
        // comes back through that listener.
        JDLoginManager.getIntance().addListener(jdLoginListener);
        JDLoginManager.getIntance().loginJDAccount();
    }

    private JDLoginListener jdLoginListener = new JDLoginListener() {

        @Override
        public void loginSuccess(String account, String pwd) {
            // This waiting dialog is dismissed by isBindListener on failure or an already-bound
            // reply, or otherwise by accBindListener.
            showWaitingDialog(0);
            jdAccount = account;
            jdToken = pwd;
            // 查询当前登录的帐号是否已经绑定过
            reqManager.qryAccIsBind(ACCOUNT_TYPE_JD, account, "", isBindListener);
        }

        @Override
        public void JdAppUnsupport() {
            // When the JD app cannot be used for login, binding falls back to the in-app
            // BindJDDialog.
            showJdBindDialog();

        }

        @Override
        public void JdAppUninstalled() {
            showJdBindDialog();

        }

    };

    /**
     * Second step of the JD bind; it reads the jdAccount and jdToken saved by loginSuccess.
     */
    ReqListener<QryAccIsBindResult> isBindListener = new ReqListener<QryAccIsBindResult>() {

        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> entity) {
            if (StringUtil.equalsIgnoreCase(entity.Result.isbind, "1")) {
                // 帐号已绑定，提示用户
                dismissWaitingDialog();
                showRebindDialog(getString(R.string.remove_ago_bind_account), jdAccount, jdToken);

            } else {// 帐号未绑定，直接绑定
                // Uses accBindListener rather than bindResultListener, so a JD bind shows a
                // success toast and refreshes the rows.
                reqManager.accBind(ACCOUNT_TYPE_JD, jdAccount, jdToken, "", "", "", "", accBindListener);
            }

        }

        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> baseResultEntity) {
            dismissWaitingDialog();
            if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(baseResultEntity.Base.Returndesc);

        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);

        }

    };

    ReqListener<AccRegisterResult> accBindListener = new ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> entity) {
            dismissWaitingDialog();
            if (entity == null || entity.Result == null || entity.Result.userprofile == null) {
                return;
            }
            // Adds the profile directly and shows a success toast; bindResultListener instead adds
            // a profile only when its type is absent.
            ThirdPartyAccountMgr.getInstance().addUserProfile(entity.Result.userprofile);
            ToastUtil.toast(R.string.bind_success);
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_BINDSTATE));
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> baseResultEntity) {
            dismissWaitingDialog();
            if (baseResultEntity == null || baseResultEntity.Base == null || baseResultEntity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(baseResultEntity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);

        }

    };

    /**
     * 京东帐号绑定弹出框
     */
    private void showJdBindDialog() {
        // The dialog performs the JD login and bind itself and reports through
        // BindJDDialogListener; clickBind shows the waiting dialog that the other three callbacks
        // dismiss.
        jdLoginHelper = UserUtil.getWJLoginHelper();
        BindJDDialog jdDialog = new BindJDDialog(OtherAccountActivity.this, jdLoginHelper);
        jdDialog.addListener(new BindJDDialogListener() {

            @Override
            public void bindSuccess() {
                dismissWaitingDialog();
                ToastUtil.toast(R.string.bind_success);
                handler.sendMessage(handler.obtainMessage(MSG_REFRESH_BINDSTATE));
            }

            @Override
            public void accountHasBind(String account, String token) {
                dismissWaitingDialog();
                // An account that is already bound goes to the same rebind confirmation as the SDK
                // login path.
                showRebindDialog(getString(R.string.remove_ago_bind_account), account, token);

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
        jdDialog.show();
        jdDialog.setCanceledOnTouchOutside(true);
        // Runs after show(), once the dialog has a window. Clearing these flags lets the dialog's
        // fields take focus and keyboard input, and the soft input mode and toggle then open the
        // keyboard straight away.
        jdDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        jdDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the openid of the first bound account whose opentype matches, ignoring case, or ""
     * when none matches. While thirdAccounts has not yet been filled by bindAccountsListener or
     * refreshBindStates, "" is returned.
     */
    private String getOpenId(String accountType) {
        if (thirdAccounts == null) {
            return "";
        }
        for (UserProfile userProfile : thirdAccounts) {
            if (StringUtil.equalsIgnoreCase(accountType, userProfile.opentype)) {
                return userProfile.openid;
            }
        }
        return "";
    }

    /**
     * 解绑操作
     *
     * @param type 帐号类型
     * @param tip  解绑时提示的内容
     */
    private void requestUnbind(String type, String tip) {
        // A null list, when the query has not answered yet, still shows the dialog. With exactly
        // one bound account, size 1 is under 2 and the unbind is refused, so the last remaining
        // account is not unbound here.
        if (thirdAccounts != null && thirdAccounts.size() < 2) {
            ToastUtil.toast(getString(R.string.only_account));
        } else {
            showUnbindDialog(type, tip);
            // Stored right after the dialog is shown; its confirm button runs later, so these
            // fields are set before any unbind starts.
            pendingUnbindType = type;
            pendingUnbindTip = tip;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);

        jdItem = (BindThirdItemView) findViewById(R.id.bind_jd);
        miHomeItem = (BindThirdItemView) findViewById(R.id.bind_mihome);
        phoneItem = (BindThirdItemView) findViewById(R.id.bind_phone);
        qqItem = (BindThirdItemView) findViewById(R.id.bind_qq);
        wxItem = (BindThirdItemView) findViewById(R.id.bind_wx);
        weiboItem = (BindThirdItemView) findViewById(R.id.bind_xl);
        mideaItem = (BindThirdItemView) findViewById(R.id.bind_midea);
        mibandItem = (BindThirdItemView) findViewById(R.id.bind_miband);
        boschItem = (BindThirdItemView) findViewById(R.id.bind_bosch);

        broadLinkItem = (BindThirdItemView) findViewById(R.id.bind_broad_link);

        kohlerItem = (BindThirdItemView) findViewById(R.id.bind_kohler);
        yaoKanItem = (BindThirdItemView) findViewById(R.id.bind_yao_kan);


        mideaTitle = (TextView) findViewById(R.id.bind_midea_title);

        jdItem.setBindThirdAccountListener(this);
        miHomeItem.setBindThirdAccountListener(this);
        phoneItem.setBindThirdAccountListener(this);
        qqItem.setBindThirdAccountListener(this);
        wxItem.setBindThirdAccountListener(this);
        weiboItem.setBindThirdAccountListener(this);
        mideaItem.setBindThirdAccountListener(this);
        mibandItem.setBindThirdAccountListener(this);
        boschItem.setBindThirdAccountListener(this);
        broadLinkItem.setBindThirdAccountListener(this);
        kohlerItem.setBindThirdAccountListener(this);
        yaoKanItem.setBindThirdAccountListener(this);

        // The heading is shown from the start; only the Bluetooth headset case in initData hides
        // it.
        mideaTitle.setVisibility(View.VISIBLE);

        // The Bosch, BroadLink and YaoKan rows are made visible only for these device checks; the
        // Kohler row keeps the visibility set in the layout.
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman() || QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            boschItem.setVisibility(View.VISIBLE);
            broadLinkItem.setVisibility(View.VISIBLE);
            yaoKanItem.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Read first so that phoneBindSuccess knows whether to close the screen.
        changePhone = getIntent().getBooleanExtra(CHANGE_PHONE, false);
        weiboAuthInfo = new AuthInfo(this, App_Key, Redirect_Url, Scope);
        tencent = Tencent.createInstance(App_Id, this);
        // Uses the IWXAPI instance held by ChatApplication instead of creating one.
        wxApi = ChatApplication.wxApi;
        reqManager = new ReqManager();

        // Both listeners are registered before any request is sent, so no cloud reply or bind
        // callback arrives unheard; onDestroy removes both.
        ThirdPartyAccountMgr.getInstance().addBindListener(this);
        CloudCmdManager.getInstance().addListener(cloudCmdListener);

        String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong()) {
            if (CloudCmdManager.getInstance().isDesConnected() && StringUtil.isNotBlank(vboxVersion)) {
                // A connected device under vboxIsDingDong is queried by the number
                // Util.getNumFromString returns. At or above 229246 it asks for both the Midea and
                // MiBand states; from 228000 up to 229245 it asks only for Midea; below 228000 it
                // asks for nothing. For example, 228500 sends only getMideaLoginState.
                if (Integer.parseInt(Util.getNumFromString(vboxVersion)) >= 229246) {
                    CloudCmdManager.getInstance().getMideaLoginState();
                    CloudCmdManager.getInstance().getMiBandDevice();
                } else if (Integer.parseInt(Util.getNumFromString(vboxVersion)) >= 228000) {
                    CloudCmdManager.getInstance().getMideaLoginState();
                }
            }
        }

        // The other listed device kinds are asked for both states whenever the device is
        // connected, with no version check.
        if ((QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() || QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor() || QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()) || QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng()
                || QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
            if (CloudCmdManager.getInstance().isDesConnected()) {
                CloudCmdManager.getInstance().getMideaLoginState();
                CloudCmdManager.getInstance().getMiBandDevice();
            }
        }

        // Loads the bound accounts; bindAccountsListener fills thirdAccounts and refreshes the
        // rows.
        reqManager.qryBindAccs(bindAccountsListener);

        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            // 蓝牙耳机不显示和智能设备的绑定
            findViewById(R.id.bind_midea_title).setVisibility(View.GONE);
            findViewById(R.id.bind_midea).setVisibility(View.GONE);
            findViewById(R.id.bind_midea_divider).setVisibility(View.GONE);
            findViewById(R.id.bind_mihome).setVisibility(View.GONE);
            findViewById(R.id.bind_mihome_divider).setVisibility(View.GONE);
            findViewById(R.id.bind_miband).setVisibility(View.GONE);
            findViewById(R.id.bind_miband_divider).setVisibility(View.GONE);
            findViewById(R.id.bind_bosch).setVisibility(View.GONE);
            findViewById(R.id.bind_bosch_divider).setVisibility(View.GONE);
            findViewById(R.id.bind_broad_link).setVisibility(View.GONE);
            findViewById(R.id.bind_broad_link_divider).setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are singletons; if these listeners were not removed, they would keep
        // referring to this activity and call into its views after it is destroyed.
        CloudCmdManager.getInstance().removeListener(cloudCmdListener);
        ThirdPartyAccountMgr.getInstance().removeBindListener(this);

    }

    /**
     * 设置绑定帐号状态、解绑成功更新UI
     */
    private void setBindState(boolean state, String accountType) {
        // Types that match none of these branches leave every row unchanged. For JD the bind state
        // is also saved, and a bind clears the stored token-failure flag.
        if (ACCOUNT_TYPE_WX.equalsIgnoreCase(accountType)) {
            wxItem.setAccountState(state);

        } else if (ACCOUNT_TYPE_XL.equalsIgnoreCase(accountType)) {
            weiboItem.setAccountState(state);

        } else if (ACCOUNT_TYPE_QQ.equalsIgnoreCase(accountType)) {
            qqItem.setAccountState(state);

        } else if (ACCOUNT_TYPE_JD.equalsIgnoreCase(accountType)) {
            jdItem.setAccountState(state);
            ApplicationPrefsManager.getInstance().saveIsBindJd(state);
            if (state) {
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(false);
            }
        } else if (ACCOUNT_TYPE_PHONE.equalsIgnoreCase(accountType)) {
            phoneItem.setAccountState(state);
        } else if (KEY_MIDEA.equalsIgnoreCase(accountType)) {
            mideaItem.setAccountState(state);
        } else if (KEY_MIBAND.equalsIgnoreCase(accountType)) {
            mibandItem.setAccountState(state);
        } else if (ACCOUNT_TYPE_MIHOME.equalsIgnoreCase(accountType)) {
            miHomeItem.setAccountState(state);
        } else if (ACCOUNT_TYPE_BOSCH.equalsIgnoreCase(accountType)) {
            boschItem.setAccountState(state);
        } else if (ACCOUNT_TYPE_BROAD_LINK.equalsIgnoreCase(accountType)) {
            broadLinkItem.setAccountState(state);
        } else if (ACCOUNT_TYPE_KOHLER.equalsIgnoreCase(accountType)) {
            kohlerItem.setAccountState(state);
        } else if (ACCOUNT_TYPE_YAO_KAN.equalsIgnoreCase(accountType)) {
            yaoKanItem.setAccountState(state);
        }
    }

    /**
     * 美的绑定
     */
    @Override
    public void bindMidea() {
        // Launched with request code 0; the Midea row is marked bound when a result comes back
        // with result code 2309.
        Intent intent = new Intent(this, WeilianAndMeijuLoginActivity.class);
        intent.putExtra("login_type", "meiju");
        startActivityForResult(intent, 0);
    }

    /**
     * 美的解绑
     */
    @Override
    public void unBindMidea() {
        // The Midea unbind is sent to the device through CloudCmdManager rather than to the
        // server, so requestUnbind's single-account check does not apply.
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                holder.setText(R.id.btn_ok, getString(R.string.confirm_unbind));
                holder.setText(R.id.tv_content, getString(R.string.unbind_midea));
                holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWaitingDialog(0);
                        CloudCmdManager.getInstance().sendUnBindMidea();
                        dialog.dismiss();

                    }
                });

                holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    private class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            // The Weibo uid serves as the openid, and "2" equals ACCOUNT_TYPE_XL; the refresh
            // token is passed on, unlike for QQ and WeChat.
            bindAccount("2", token.getUid(), token.getToken(), token.getRefreshToken());

            if (token != null && token.isSessionValid()) {
                // Only a session that is still valid is saved through AppInitializer.
                AppInitializer.saveAccessToken(getApplicationContext(), token);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // The SDK's error text is shown as given.
            ToastUtil.toast(errorMessage.getErrorMessage());
        }
    }

    /**
     * 小米MiBand绑定
     */
    @Override
    public void bindMiband() {
        // Same steps as openAuthPage with type 0, but with its own authorization address.
        bindType = 0;
        Intent it = new Intent(this, ThridLoginActivity.class);
        it.putExtra("html_url", "https://account.xiaomi.com/oauth2/authorize?client_id=YOUR_XIAOMI_CLIENT_ID&response_type=code&redirect_uri=http://auth.vendor.example/");
        it.putExtra("html_canback", false);
        it.putExtra("acc_type", bindType);
        startActivityForResult(it, 37);
    }

    /**
     * 博世绑定
     */
    @Override
    public void bindBosch() {
        openAuthPage(2, bosch_url);
    }

    /**
     * 云家居绑定
     */
    @Override
    public void bindBroadLink() {
        openAuthPage(3, broadLink_url);
    }

    @Override
    public void bindKohler() {
        openAuthPage(4, kohler_url);
    }

    @Override
    public void bindYaoKan() {
        openAuthPage(5, yaoKan_url);
    }

    /**
     * 小米MiBand解绑
     */
    @Override
    public void unBindMiband() {
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {

            @Override
            public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                holder.setText(R.id.btn_ok, getString(R.string.confirm_unbind));
                holder.setText(R.id.tv_content, getString(R.string.unbind_miband));
                holder.setOnClickListener(R.id.btn_ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWaitingDialog(0);
                        // Sends the id last captured from the cloud callbacks, which is "" when no
                        // device was reported.
                        CloudCmdManager.getInstance().sendUnBindMiBand(mibandId);
                        dialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.btn_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 博世解绑
     */
    @Override
    public void unBindBosch() {
        requestUnbind(ACCOUNT_TYPE_BOSCH, getString(R.string.unbind_bosch_device));

    }

    /**
     * 云家居解绑
     */
    @Override
    public void unBindBroadLink() {
        requestUnbind(ACCOUNT_TYPE_BROAD_LINK, getString(R.string.unbind_broadLink_device));

    }

    @Override
    public void unBindKohler() {
        requestUnbind(ACCOUNT_TYPE_KOHLER, getString(R.string.unbind_kohler_tip));
    }

    @Override
    public void unBindYaoKan() {
        requestUnbind(ACCOUNT_TYPE_YAO_KAN, getString(R.string.unbind_yaokan_tip));

    }

    /**
     * 打开第三方平台授权页面
     */
    private void openAuthPage(int type, String url) {
        // Stored before the launch because the result handler reads it; the type is also sent to
        // the page as acc_type.
        bindType = type;
        Intent it = new Intent(this, ThridLoginActivity.class);
        it.putExtra("html_url", url);
        it.putExtra("html_canback", false);
        it.putExtra("acc_type", bindType);
        startActivityForResult(it, 37);
    }

    /**
     * 小米绑定
     */
    @Override
    public void bindMiHome() {
        openMiHomeAuth();
    }

    /**
     * 小米解绑
     */
    @Override
    public void unBindMiHome() {
        // MiHome unbinds through the server like the other numeric types.
        requestUnbind(ACCOUNT_TYPE_MIHOME, getString(R.string.unbind_mihome));
    }

    /**
     * 小米授权
     */
    private void openMiHomeAuth() {
        bindType = 1;
        Intent it = new Intent(this, ThridLoginActivity.class);
        // A new random UUID becomes the state value for each launch.
        String url = "https://voice.zhimi.com/dingdong/v1/bind?client_id=YOUR_MIHOME_CLIENT_ID&response_type=token&state=" + UUID.randomUUID() + "&redirect_uri=http://auth.vendor.example/&scope=1";
        it.putExtra("html_url", url);
        it.putExtra("html_canback", false);
        it.putExtra("acc_type", bindType);
        startActivityForResult(it, 37);
    }


}

/*
 * Base login screen that turns JD, WeChat, QQ or Weibo authorization into one account-login
 * request, then routes the user to the next screen. Clicks on the four icons go to a
 * LoginOptionListener. That listener is expected to call loginJd, loginWeixin, loginQq or
 * loginWeibo. Each provider callback calls reqManager.accLogin with a provider code plus the
 * provider's id and token, and all of them share accLoginListener. On success the account is
 * stored, and the activity either returns a result or fetches the user's device list to pick a
 * screen. initSdks runs in onCreate and fills the SDK fields those login methods use.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.entity.UserEntity;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.SinaUser;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.JDLoginManager;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.weibo.WeiboTokenStore;
import com.solvirio.android.weibo.WeiboUserApi;
import com.solvirio.android.wxapi.WxLoginHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses add their own views through addContentView and choose login behaviour through
 * setLoginListener; the layout fields are only set inside onCreate, so those calls belong after
 * super.onCreate.
 */
public class BaseLoginActivity extends BaseActivity {

    protected ImageView jdLoginIcon;
    protected ImageView weixinLoginIcon;
    protected ImageView qqLoginIcon;
    protected ImageView weiboLoginIcon;

    private LinearLayout mainLayout;
    private LinearLayout contentLayout;

    private View leftLine;
    private View rightLine;
    private TextView tipText;

    /**
     * Kept in a field so onActivityResult can pass the Weibo authorization result back to the same
     * handler; it stays null until loginWeibo runs.
     */
    private SsoHandler ssoHandler;

    private AuthInfo authInfo;

    //腾讯实例
    private Tencent mTencent;

    //微信api
    private IWXAPI wxApi;

    private  ReqManager reqManager;

    private WJLoginHelper mWJLoginHelper;

    /**
     * Receives every icon click; while it is null, clicks on all four icons do nothing.
     */
    private LoginOptionListener loginListener;

    //第三方登录区域
    private LinearLayout thirdLayout;

    /**
     * Filled from WeiboTokenStore when the Weibo profile is loaded, not directly from the
     * authorization callback.
     */
    private Oauth2AccessToken accessToken;

    /**
     * When true, a successful account login ends with result code 6 and finish() instead of
     * fetching the device list.
     */
    public boolean returnForResult = false;

    /**
     * Used both by Tencent.login and by onActivityResult, so either path reaches
     * handleQqLoginResult and then the QQ profile lookup, in that order.
     */
    IUiListener qqUiListener = new QqAuthListener() {
        @Override
        protected void handleLoginJson(JSONObject json) {
            handleQqLoginResult(json);
            updateQqUserInfo();
        }
    };

    /**
     * Shared by all four providers, so whichever provider signs in, the account storing and the
     * next-screen logic below are the same.
     */
    ReqManager.ReqListener<AccRegisterResult> accLoginListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> e) {
            // Stays true unless the device-list request is started, because vboxListListener then
            // decides when the waiting dialog goes away.
            boolean needDismissWaitingDialog = true;
            // A null response or result skips everything and only dismisses the dialog.
            if(e != null && e.Result != null) {
                ApplicationPrefsManager.getInstance().setIsPhoneLogin(false);
                if(e.Result.userprofiles != null) {
                    ThirdPartyAccountMgr.getInstance().setThirdAccount(e.Result.userprofiles);
                }

                // The base info is preferred; without it the first entry of userprofiles is used.
                // For example, no base info and profiles [P1, P2] stores P1's openid, nickname,
                // image and userid.
                if(e.Result.userbaseinfo != null) {
                    UserProfile userInfo = e.Result.userbaseinfo;
                    String userId = userInfo.userid;
                    UserLoginInfo info = new UserLoginInfo();
                    info.setLoginAccount(userInfo.openid);
                    info.setUserAccount(userInfo.nickname);
                    info.setHeadImg(userInfo.imgurl);
                    info.setUserId(userId);
                    UserAccountMgr.getInstance().addUserAccount(info);
                    ApplicationPrefsManager.getInstance().setUserId(userId);
                    PushManager2.getInstance().bindPushDid("1");
                } else if(e.Result.userprofiles != null && !e.Result.userprofiles.isEmpty()) {
                    UserProfile userInfo = e.Result.userprofiles.get(0);
                    String userId = userInfo.userid;
                    UserLoginInfo info = new UserLoginInfo();
                    info.setLoginAccount(userInfo.openid);
                    info.setUserAccount(userInfo.nickname);
                    info.setHeadImg(userInfo.imgurl);
                    info.setUserId(userId);
                    UserAccountMgr.getInstance().addUserAccount(info);
                    ApplicationPrefsManager.getInstance().setUserId(userId);
                    PushManager2.getInstance().bindPushDid("1");
                }

                // Either finishing with a result or chaining to the device-list request, never
                // both.
                if(returnForResult) {
                    setResult(6);
                    finish();
                } else {
                    needDismissWaitingDialog = false;
                    reqManager.getUserVboxList(vboxListListener);
                }

                // The analytics user is bound only when both base info and a non-empty profile
                // list came back, and it takes the nickname of the first profile.
                if(e.Result.userbaseinfo != null && e.Result.userprofiles != null && !e.Result.userprofiles.isEmpty()){
                    UserProfile userInfo = e.Result.userprofiles.get(0);
                    UserEntity user = new UserEntity();
                    user.uType = "1";
                    user.setUtype("0");
                    user.setuId("");
                    user.setuMail("");
                    user.setuName(userInfo.nickname);
                    user.setUNumber("");
                    FlowerCollector.bindUser(BaseLoginActivity.this, FlowerCollector.UserState.Login, user);
                }
            }
            if(needDismissWaitingDialog) {
                dismissWaitingDialog();
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> e) {
            dismissWaitingDialog();
            // The server's description is shown only when the base block and its text are present;
            // otherwise the failure is silent apart from closing the dialog.
            if(e != null && e.Base != null && e.Base.Returndesc != null) {
                ToastUtil.toast(e.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError e) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * vbox列表请求的监听器
     */
    ReqManager.ReqListener<UserVboxResult> vboxListListener = new ReqManager.ReqListener<UserVboxResult>() {

        @Override
        public void onResult(ResponseEntity<UserVboxResult> t) {
            // When reached from accLoginListener the dialog is already up and is kept, so it is
            // shown here only if nothing is showing.
            if (!isWaitingDialogShowing()) {
                showWaitingDialog(R.string.wating);
            }
            ApplicationPrefsManager.getInstance().saveIsNeedShowJdTip(true);
            // A null or empty device list falls through to the cloud-connection and
            // local-discovery branch below.
            if (t != null && t.Result != null && t.Result.detail != null && !t.Result.detail.isEmpty()) {
                String snStr = ApplicationPrefsManager.getInstance().getIdentification(false);
                List<VboxDetaiList> result = t.Result.detail;
                VboxDetaiList beanVbox = null;
                // The last item with a non-blank id whose vbox matches the stored identification,
                // ignoring case, is chosen. For stored "ab12" and items [X, AB12], AB12 is picked.
                for (int i = 0; i < result.size(); i++) {
                    VboxDetaiList item = result.get(i);
                    if (StringUtil.isNotBlank(item.vboxid) && StringUtil.isNotBlank(item.vbox) && item.vbox.equalsIgnoreCase(snStr)) {
                        beanVbox = item;
                    }
                    // This runs for every item, so the app id and biz id left behind are those of
                    // the last item in the list, whether or not it matched.
                    QueryVboxDeviceInfoMgr.getInstance().setAppIdAndBizid(item.appid, item.bizid);
                }
                // With no match, the first device becomes current and is saved as the
                // identification and current vbox id, so the next login matches it.
                if(beanVbox == null) {
                    beanVbox = result.get(0);
                    ApplicationPrefsManager.getInstance().saveIdentification(beanVbox.vbox, false);
                    ApplicationPrefsManager.getInstance().saveNowVboxId(beanVbox.vboxid);
                    QueryVboxDeviceInfoMgr.getInstance().setDetaiList(beanVbox);
                } else {
                    QueryVboxDeviceInfoMgr.getInstance().setDetaiList(beanVbox);
                }
                PhoneAndJDLoginNewActivity.created = false;
                Intent intent = new Intent(BaseLoginActivity.this, VBOXMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Starts a cloud connection only when none is up and a user id was saved by
                // accLoginListener.
                if(CloudCmdManager.getInstance().getCloudSocketConnectState() != CloudConnector.ConnectState.Connected) {
                    String userId = ApplicationPrefsManager.getInstance().getUserId();
                    if(StringUtil.isNotBlank(userId)) {
                        CloudCmdManager.getInstance().connectCloud(ApplicationPrefsManager.getInstance().getIdentification(false), ApplicationPrefsManager.getInstance().getNowNormalVboxId(), userId, false);
                    }
                }
                List<UdpBroadcastEntity> vboxList = CloudCmdManager.getInstance().availableSNList();
                // A selected Bluetooth headset goes straight to the main screen even with no
                // device bound.
                if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
                    Intent intent = new Intent(BaseLoginActivity.this, VBOXMainActivity.class);
                    startActivity(intent);
                    BaseLoginActivity.this.finish();
                } else {
                    // With no device found locally, the network-setup screen opens with the login
                    // extra set; otherwise the device-finding screen opens without a back option.
                    if(vboxList.size() < 1) {
                        Intent intent = new Intent(BaseLoginActivity.this,YouthLinkNetStart.class);
                        intent.putExtra(YouthLinkNetStart.loginExtraKey,true);
                        startActivity(intent);
                        BaseLoginActivity.this.finish();
                    } else {
                        CloudCmdManager.getInstance().mIsShowUpdate = false;
                        Intent intent = new Intent(BaseLoginActivity.this, FindVboxActivity.class);
                        intent.putExtra("canback", false);
                        startActivity(intent);
                    }
                    // Only the network-setup path finishes this activity; the device-finding path
                    // leaves it on the back stack.
                    dismissWaitingDialog();
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> t) {
            dismissWaitingDialog();
            List<UdpBroadcastEntity> vboxList = CloudCmdManager.getInstance().availableSNList();
            if(vboxList.size() < 1) {
                Intent intent = new Intent(BaseLoginActivity.this, YouthLinkNetStart.class);
                startActivity(intent);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(BaseLoginActivity.this, FindVboxActivity.class);
                intent.putExtra("canback", false);
                startActivity(intent);
            }

        }

        @Override
        public void onError(VolleyError e) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * The fail processor only logs after its default handling; onSuccess reads the pin and a2 from
     * the helper and sends them as a JD account login.
     */
    private OnCommonCallback jdCallback = new OnCommonCallback(new UnionLoginFailProcessor() {
        @Override
        protected void onCommonHandler(FailResult failResult) {
            super.onCommonHandler(failResult);
            LogUtils.d("JDLogin", "onCommonHandler");
            LogUtils.d("JDLogin", "onCommonHandler replyCode = " + failResult.getReplyCode() + " msg = " + failResult.getMessage());
        }

        @Override
        protected void bindJDAccount(FailResult failResult) {
            super.bindJDAccount(failResult);
            LogUtils.d("JDLogin", "bindJDAccount");
        }
    }) {
        @Override
        public void onSuccess() {
            LogUtils.d("JDLogin", "onSuccess");
            // 联合登录成功，获取pin和a2进行接口调用
            reqManager.accLogin("4", mWJLoginHelper.getPin(), mWJLoginHelper.getA2(), "", "", "",
                    accLoginListener);
        }

        @Override
        public void onError(ErrorResult error) {
            LogUtils.d("JDLogin", "onError");
            showWaitingDialog(0);
            ToastUtil.toast(error.getErrorMsg());
        }

        @Override
        public void onFail(FailResult failResult) {
            LogUtils.d("JDLogin", "onFail");
            showWaitingDialog(0);
            ToastUtil.toast(failResult.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before initViews looks up its views, and initViews runs before
        // initSdks, so click handlers exist before the SDK fields are filled.
        setContentView(R.layout.base_login_layout);
        initViews();
        initSdks();
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.base_login_main_layout);
        thirdLayout = (LinearLayout) findViewById(R.id.base_login_third_layout);
        contentLayout = (LinearLayout) findViewById(R.id.base_login_layout);
        leftLine = findViewById(R.id.base_login_left_line);
        rightLine = findViewById(R.id.base_login_right_line);
        tipText = (TextView)findViewById(R.id.base_login_tip_text);
        jdLoginIcon = (ImageView) findViewById(R.id.jd_login);
        jdLoginIcon.setOnClickListener(loginClickListener);
        weixinLoginIcon = (ImageView) findViewById(R.id.weixin_login);
        weixinLoginIcon.setOnClickListener(loginClickListener);
        qqLoginIcon = (ImageView) findViewById(R.id.qq_login);
        qqLoginIcon.setOnClickListener(loginClickListener);
        weiboLoginIcon = (ImageView) findViewById(R.id.weibo_login);
        weiboLoginIcon.setOnClickListener(loginClickListener);
    }

    /**
     * Fills the Weibo auth info, the Tencent instance, the shared WeChat API, the request manager
     * and the JD helper that the login methods read.
     */
    private void initSdks() {
        //微博授权
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://www.speaker-app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        //qq授权
        try {
            // If creation throws, the stack trace is printed and mTencent stays null.
            mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //微信授权
        wxApi = ChatApplication.wxApi;

        reqManager = new ReqManager();

        //京东授权
        mWJLoginHelper = UserUtil.getWJLoginHelper();
    }


    protected void hideThirdLayout() {
        thirdLayout.setVisibility(View.GONE);
    }

    protected void showThirdLayout() {
        thirdLayout.setVisibility(View.VISIBLE);
    }

    protected void setMainBackground(int resId) {
        mainLayout.setBackgroundResource(resId);
    }

    public void setLoginListener(LoginOptionListener listener) {
        this.loginListener = listener;
    }

    protected void setLineColor(int color) {
        leftLine.setBackgroundColor(color);
        rightLine.setBackgroundColor(color);
        tipText.setTextColor(color);
    }

    /**
     * Adds the view into the content area with match-parent size in both directions.
     */
    protected void addContentView(View contentView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(contentView,params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update flag is cleared every time this screen comes to the front.
        CloudCmdManager.getInstance().mIsShowUpdate = false;
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    /**
     * Maps each icon id to one LoginOptionListener method; the icons themselves start no login.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jd_login:
                    if(BaseLoginActivity.this.loginListener != null) {
                        BaseLoginActivity.this.loginListener.onJdLogin();
                    }
                    break;
                case R.id.weixin_login:
                    if(BaseLoginActivity.this.loginListener != null) {
                        BaseLoginActivity.this.loginListener.onWeixinLogin();
                    }
                    break;
                case R.id.qq_login:
                    if(BaseLoginActivity.this.loginListener != null) {
                        BaseLoginActivity.this.loginListener.onQqLogin();
                    }
                    break;
                case R.id.weibo_login:
                    if(BaseLoginActivity.this.loginListener != null) {
                        BaseLoginActivity.this.loginListener.onWeiboLogin();
                    }
                    break;
            }
        }
    };

    /**
     * Sends the JD user id and token as login code "4" with a waiting dialog; both unsupported and
     * missing JD app show the same toast.
     */
    private JDLoginManager.JDLoginListener jdLoginListener = new JDLoginManager.JDLoginListener() {

        @Override
        public void loginSuccess(String userId, String token) {
            showWaitingDialog(0);
            reqManager.accLogin("4", userId, token, "", "", "", accLoginListener);
        }

        @Override
        public void JdAppUnsupport() {
            ToastUtil.toast(R.string.uninstall_jd_app_tip);
        }

        @Override
        public void JdAppUninstalled() {
            ToastUtil.toast(R.string.uninstall_jd_app_tip);
        }
    };

    /**
     * The listener is registered before login starts so the result is delivered here.
     */
    public void loginJd() {
        JDLoginManager.getIntance().addListener(jdLoginListener);
        JDLoginManager.getIntance().loginJDAccount();
    }

    public void loginWeixin() {
        // Without the WeChat app installed, a toast is shown and no request is sent.
        if(!wxApi.isWXAppInstalled()) {
            ToastUtil.toast(R.string.uninstall_wx_app);
            return;
        }
        /**--------微信登录 start--------**/
        WxLoginHelper.getInstance().setCallback(new WxLoginHelper.LoginCallback(){
            @Override
            public void onLoginSuccess(final String openId, final String token,final String unionid) {
                // The dialog and request are posted to the UI thread, whichever thread delivers
                // the callback.
                BaseLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWaitingDialog(R.string.wating);
                        reqManager.accLogin("1", openId, token,unionid, "", "", accLoginListener);
                    }
                });
            }
        });

        // Asks WeChat for user-info scope with an empty state; the result arrives through
        // WxLoginHelper's callback set above.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "";
        wxApi.sendReq(req);

    }

    public void loginQq() {

        // Requests every QQ permission; the outcome goes to qqUiListener.
        mTencent.login(this, "all", qqUiListener);

    }

    //qq登录回调

    private void handleQqLoginResult(JSONObject result) {
        // If any of the three keys is missing, getString throws before the request is sent, and
        // the catch closes any dialog.
        Log.d("qq_info", "handleQqLoginResult");
        try {
            final String access_token = result.getString("access_token");
            final String expires_in = result.getString("expires_in");
            final String openId = result.getString("openid");

            showWaitingDialog(R.string.wating);
            reqManager.accLogin("3", openId, access_token, "", "", "", accLoginListener);

            // The login request is already sent; the token and open id are stored on mTencent only
            // when all three values are non-empty.
            if(!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)){
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openId);
            }

        } catch (Exception e) {
            dismissWaitingDialog();
        }
    }

    /**
     * Rejects a null or empty JSON response with a failure toast and passes any other response to
     * handleLoginJson; cancelling is silent.
     */
    private class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                ToastUtil.toast(R.string.failed);
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    ToastUtil.toast(R.string.failed);
                    return;
                } else {
                    handleLoginJson((JSONObject) response);
                }
            }
        }
        /**
         * Empty hook for subclasses; qqUiListener overrides it.
         */
        protected void handleLoginJson(JSONObject json){

        }

        @Override
        public void onError(UiError e) {
            ToastUtil.toast(R.string.failed);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Runs only with a valid QQ session; the fetched nickname, avatar and gender are only logged.
     */
    private void updateQqUserInfo() {
        Log.d("qq_info", "updateUserInfo "+ mTencent+" , "+ mTencent.isSessionValid());
        if (mTencent != null && mTencent.isSessionValid()) {
            Log.d("qq_info", "updateUserInfo 2");
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.d("qq_info", "onError");
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        Log.d("qq_info", response.toString());
                        Log.d("qq_info", "昵称 ；"+jsonObject.optString("nickname") + "，" + jsonObject.optString("figureurl_qq_2") + " " + jsonObject.optString("gender"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("qq_info", "onCancel");
                }
            };
            // Builds the profile request from the token stored on mTencent by handleQqLoginResult.
            UserInfo info = new UserInfo(this, mTencent.getQQToken());
            info.getUserInfo(listener);
        }
    }

    public void loginWeibo() {
        // A new handler is made on each login and replaces the old one in the field.
        ssoHandler = new SsoHandler(this);
        if (ssoHandler != null) {
            ssoHandler.authorize(new WeiboAuthListener());
        }
    }

    private class WeiboAuthListener implements WbAuthListener{
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            // oauth2AccessToken is dereferenced in accLogin before the null check below.
            // The token is stored, and the profile loaded, only when the session is valid.
            LogUtil.i("AuthListener", "onSuccess");
            showWaitingDialog(R.string.wating);
            reqManager.accLogin("2", oauth2AccessToken.getUid(), oauth2AccessToken.getToken(), oauth2AccessToken.getRefreshToken(), "","",accLoginListener);
            if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
                WeiboTokenStore.save(getApplicationContext(), oauth2AccessToken);
                loadWeiboUserInfo();
            }
        }
        @Override
        public void cancel() {
            LogUtil.i("AuthListener", "cancel");
        }
        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            LogUtil.i("AuthListener", "onFailure");
            ToastUtil.toast(wbConnectErrorMessage.getErrorMessage());
        }
    }


    private RequestListener sinaRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // Empty responses are ignored; a non-empty body is parsed into SinaUser.
            if (!TextUtils.isEmpty(response)) {
                SinaUser user = JsonUtil.fromJson(response, SinaUser.class);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.v("WeiboLogin", "WeiboException : " + e.getMessage());
        }
    };

    /**
     * Reads the token back from the store, so it depends on WeiboAuthListener having saved it
     * first.
     */
    private void loadWeiboUserInfo() {
        accessToken = WeiboTokenStore.read(getApplicationContext());
        WeiboUserApi.requestUserInfo(accessToken.getToken(), accessToken.getUid(), sinaRequestListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded on every result once a Weibo login has created the handler.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only these two request codes are handed to Tencent, with qqUiListener as the receiver.
        if(requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's JD listener before teardown by clearing the field and passing null
        // to addListener.
        jdLoginListener = null;
        JDLoginManager.getIntance().addListener(null);
        super.onDestroy();
    }

    public interface LoginOptionListener {
        void onJdLogin();
        void onWeixinLogin();
        void onQqLogin();
        void onWeiboLogin();
    }
}

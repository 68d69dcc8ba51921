/*
 * Shows one business item passed in through the launching intent, lets the user switch it on or
 * off, and runs whatever authorization the server requires before switching it on. onCreate reads
 * the extras and binds the views, then fillBizView renders bizInfo and asynchronously fetches
 * authInfo. Turning the toggle on leads to authorizeBiz, which either calls operuseropenbiz
 * directly or goes through loadAuthPage. loadAuthPage uses a WebView whose clients catch a
 * callback URL, or starts a local app whose answer comes back in onActivityResult; both routes
 * report through reportauthstatus. Server failure codes start JDLoginManager logins that end in an
 * account bind or a token refresh and then retry. The fields isOpened, bindAccountMode, authInfo
 * and localCallInfo are shared by every path, and isOpened is handed back to the caller by
 * finishWithOpenState.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.JDLoginManager;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.android.view.ExtendedWebView;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.BindJDDialog;
import com.iflytek.vbox.dialog.TwoButtonDescDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.Androidloccallinfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ApploccallParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenauthInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenuserParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuseopenBizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryopenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ReportauthStatusParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OpenPictureResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperUseopenBizResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryauthinfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.migu.MusicApp;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * Every request callback is a field listener, and several paths share the same one. For example,
 * useOpenListener is reached from the direct open path, from the authorization report, from the
 * account bind and from the bind dialog, so a change to it affects all of them.
 */
public class OpenAppDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleText;
    private SimpleDraweeView bizImage;
    private TextView bizNameView;
    private ToggleButton useOpenToggle;
    private TextView introView;
    private LinearLayout bindAccLayout;
    private TextView settingView;
    private TextView saydemosView;
    private TextView typeView;
    private ExtendedWebView webView;
    private LinearLayout detailLayout;
    /**
     * Set from the open_apps_detail extra before any view is built. fillBizView dereferences it
     * with no null check, so the extra must be present. bizInfoListener replaces the whole object,
     * and useOpenListener overwrites its configurl.
     */
    private OpenbizInfo bizInfo;

    /**
     * Set in fillBizView only when isneedauth is exactly "1". It decides whether authorizeBiz
     * opens the biz directly or goes through loadAuthPage, and it controls whether the
     * bind-account row is visible.
     */
    private boolean needAuth;
    /**
     * Set only when isneedparam is exactly "1". When true, a successful open is followed by the
     * config page, and the setting entry is shown.
     */
    private boolean needParam;

    /**
     * Comes from the open_apps_type extra. In fillBizView, "1", "2" and "3" choose the type label,
     * and any other value, including null, falls through to the my_app label.
     */
    private String appType;
    private WJLoginHelper wjLoginHelper;

    /**
     * Mirrors the toggle. onUseOpenToggle reads it to choose between the close dialog and the open
     * flow, and finishWithOpenState reports it as "1" or "0".
     */
    private boolean isOpened = false;

    //本地调用应用未安装时是否提示
    private boolean launchPending = true;

    /**
     * Created in initRequestManager just before fillBizView issues its first request. Every
     * listener uses this single instance.
     */
    private ReqManager reqManager;

    /**
     * Filled only by authInfoListener, after a response arrives. Until then, loadBizInfo and
     * loadAuthPage do nothing, and both web clients ignore their callback URL.
     */
    private OpenauthInfo authInfo;
    /**
     * Copied from authInfo.locappcallinfo.androidloccallinfo in loadAuthPage. Its reqcode is
     * parsed with Integer.valueOf in onActivityResult, so it must be a decimal integer string.
     */
    private Androidloccallinfo localCallInfo;

    /**
     * Holds the profile from accRegisterListener only until it is added to ThirdPartyAccountMgr,
     * after which it is cleared again.
     */
    private UserProfile userProfile;

    // 京东登录返回的账号和tgt
    private String loginAccount;
    /**
     * Both values are written together in jdLoginListener.loginSuccess. They are read only after
     * the qryAccIsBind response, either for accBind or for the confirm-rebind dialog.
     */
    private String loginToken;

    // 绑定账号时为true，上报授权结果时使用重新绑定回调
    private boolean bindAccountMode;

    /**
     * Failures and network errors are ignored here, so authInfo stays null. In that case
     * loadBizInfo and loadAuthPage silently do nothing, and the toggle can still open a biz only
     * when needAuth is false.
     */
    ReqManager.ReqListener<QryauthinfoResult> authInfoListener = new ReqManager.ReqListener<QryauthinfoResult>() {
        @Override
        public void onResult(ResponseEntity<QryauthinfoResult> resultResponseEntity) {
            if (resultResponseEntity == null || resultResponseEntity.Result == null) {
                return;
            }
            authInfo = resultResponseEntity.Result.openauthinfo;
        }

        @Override
        public void onFail(ResponseEntity<QryauthinfoResult> resultResponseEntity) {

        }

        @Override
        public void onError(VolleyError error) {

        }
    };

    // 重新绑定回调
    ReqManager.ReqListener<NullResult> bindListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> resultResponseEntity) {
            // Unlike reportListener, success here issues no operuseropenbiz request. It only
            // returns the screen to the opened detail state and shows the rebind message.
            dismissWaitingDialog();
            showAuthorizedView();
            ToastUtil.toast(getString(R.string.re_bind_success));
        }

        @Override
        public void onFail(ResponseEntity<NullResult> resultResponseEntity) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.auth_fail));
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // 上报授权结果后使用应用的回调
    ReqManager.ReqListener<NullResult> reportListener = new ReqManager.ReqListener<NullResult>() {
        @Override
        public void onResult(ResponseEntity<NullResult> resultResponseEntity) {
            // Chains straight into operuseropenbiz with action "1" and an empty parameter list.
            // The waiting dialog shown before the report therefore stays up until useOpenListener
            // dismisses it.
            ArrayList<OpenuserParam> list = new ArrayList<>();
            OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
            reqManager.operuseropenbiz(bizParam, useOpenListener);
        }

        @Override
        public void onFail(ResponseEntity<NullResult> resultResponseEntity) {
            dismissWaitingDialog();
            // A failure only shows a message when the server supplied Returndesc; otherwise it
            // ends with no feedback beyond closing the waiting dialog.
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // 查询应用接口
    ReqManager.ReqListener<QryopenbizInfoResult> bizInfoListener = new ReqManager.ReqListener<QryopenbizInfoResult>() {
        @Override
        public void onResult(ResponseEntity<QryopenbizInfoResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity == null || resultResponseEntity.Result == null) {
                return;
            }
            // The queried object replaces bizInfo entirely, and its configurl is used at once for
            // the config page. The labels drawn earlier by fillBizView are not redrawn here.
            bizInfo = resultResponseEntity.Result.openbizinfo;
            openConfigPage();
        }

        @Override
        public void onFail(ResponseEntity<QryopenbizInfoResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    // 使用应用接口
    ReqManager.ReqListener<OperUseopenBizResult> useOpenListener = new ReqManager.ReqListener<OperUseopenBizResult>() {
        @Override
        public void onResult(ResponseEntity<OperUseopenBizResult> resultResponseEntity) {
            // A response with no Result ends the flow silently, leaving the toggle and isOpened as
            // they were.
            dismissWaitingDialog();
            if (resultResponseEntity == null || resultResponseEntity.Result == null)
                return;

            // 更新url
            bizInfo.configurl = resultResponseEntity.Result.configurl;
            // Switches the screen to the opened state first. When needParam is true it then opens
            // the config page with the configurl just copied from the response.
            showAuthorizedView();
            if (needParam) {
                openConfigPage();
            }
        }

        @Override
        public void onFail(ResponseEntity<OperUseopenBizResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity == null
                    || resultResponseEntity.Base == null
                    || resultResponseEntity.Base.Returncode == null
                    || resultResponseEntity.Base.Returndesc == null) {
                return;
            }
            // Code "000040" starts loginJdAndReport: login, then qryAccIsBind, then accBind, and
            // finally operuseropenbiz again. Code "000044" starts the token refresh chain, which
            // ends in loadBizInfo. Any other code just shows Returndesc. A missing code or
            // description ends silently.
            if ("000040".equals(resultResponseEntity.Base.Returncode)) {
                loginJdAndReport();
            } else if ("000044".equals(resultResponseEntity.Base.Returncode)) {
                // The listener is added before login is started so that the login outcome reaches
                // jdRefreshListener.
                JDLoginManager.getIntance().addListener(jdRefreshListener);
                JDLoginManager.getIntance().loginJDAccount();
            } else {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Answers the close request that showCloseAuthDialog sends with action "2". On success it
     * resets the screen through showUnopenedView.
     */
    ReqManager.ReqListener<OperUseopenBizResult> closeListener = new ReqManager.ReqListener<OperUseopenBizResult>() {
        @Override
        public void onResult(ResponseEntity<OperUseopenBizResult> resultResponseEntity) {
            dismissWaitingDialog();
            showUnopenedView();
        }

        @Override
        public void onFail(ResponseEntity<OperUseopenBizResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Used when bindAccountMode is false. It returns true for every URL, so the WebView never
     * navigates on its own and every page change passes through this check.
     */
    private WebViewClient authWebClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The callback URL carries the outcome of the web authorization in the openAuthResult
            // query parameter.
            if (url.contains("solvirio://open?openAuthResult")) {
                Uri uri = Uri.parse(url);
                String result = uri.getQueryParameter("openAuthResult");
                // Without authInfo the callback is ignored and the web page stays on screen.
                if (authInfo != null) {
                    String real_result = "0";
                    // Only the exact value "1" is reported as success. For example,
                    // openAuthResult=1 reports "1", while openAuthResult=2 or a missing parameter
                    // reports "0".
                    if ("1".equals(result)) {
                        real_result = "1";
                    } else {
                        real_result = "0";
                    }
                    showWaitingDialog(0);
                    // The web path passes "1" as the third argument, while the local-app path in
                    // onActivityResult passes "2".
                    ReportauthStatusParam param = new ReportauthStatusParam(authInfo.openbizid, authInfo.openid, "1", real_result, "");
                    reqManager.reportauthstatus(param, reportListener);
                    // Cookies are dropped right after reporting, so the next authorization page
                    // starts with no session left over from this one.
                    clearWebCookies();
                }
            } else if (url.contains("weibo2note-fail")) {
                showWaitingDialog(0);
                ArrayList<OpenuserParam> list = new ArrayList<>();
                OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
                reqManager.operuseropenbiz(bizParam, useOpenListener);
            } else {
                // Ordinary links are loaded into the same WebView, so every later navigation also
                // passes through this method.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any TLS certificate error cancels the load, leaving the page unfinished without
            // asking the user.
            handler.cancel();
        }
    };

    /**
     * Used when bindAccountMode is true. It detects the same callback URL but reports through
     * bindListener, so a successful rebind never calls operuseropenbiz.
     */
    private WebViewClient bindWebClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The result is mapped the same way as in authWebClient: "1" becomes "1", and anything
            // else becomes "0".
            if (url.contains("solvirio://open?openAuthResult")) {
                Uri uri = Uri.parse(url);
                String result = uri.getQueryParameter("openAuthResult");
                if (authInfo != null) {
                    String real_result = "0";
                    if ("1".equals(result)) {
                        real_result = "1";
                    } else {
                        real_result = "0";
                    }
                    showWaitingDialog(0);
                    ReportauthStatusParam param = new ReportauthStatusParam(authInfo.openbizid, authInfo.openid, "1", real_result, "");
                    reqManager.reportauthstatus(param, bindListener);
                    clearWebCookies();
                }
            } else if (url.contains("weibo2note-fail")) {
                // In rebind mode the fail URL makes no request. It only clears cookies and returns
                // to the opened detail view.
                clearWebCookies();
                showAuthorizedView();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first, because fillBizView (reached through initRequestManager)
        // dereferences bizInfo and appType.
        readIntentExtras();
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.open_app_detail_layout);
        initViews();
        initRequestManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //授权获取返回

        if (authInfo != null && localCallInfo != null
                && "2".equals(authInfo.type) && requestCode == Integer.valueOf(localCallInfo.reqcode)) {
            // statusdesc stays empty when data is null, which keeps the failure toast below from
            // showing blank text.
            String statusdesc = "";
            if (data != null) {
                data.getStringExtra("status");
                statusdesc = data.getStringExtra("statusdesc");
            }
            // This stage handles only the local-app authorization result. It runs when auth type
            // is "2" and requestCode equals the parsed reqcode. The resultCode switch below runs
            // afterwards for every result, whatever the request code.
            List<ApploccallParam> apploccallParams = new ArrayList<>();
            // Only resultCode 0 with non-null data is reported. The status, statusdesc and result
            // extras are each turned into a string-typed name/value entry, and the three entries
            // are serialized as one JSON list for the report.
            if (resultCode == 0) {
                if (data != null) {
                    apploccallParams.add(buildLocCallParam(data, "status"));
                    apploccallParams.add(buildLocCallParam(data, "statusdesc"));
                    apploccallParams.add(buildLocCallParam(data, "result"));
                    String json = JsonUtil.toJson(apploccallParams);
                    showWaitingDialog(0);
                    // Arguments: the biz id and open id from authInfo, "2" for the local-app path,
                    // "1" as the result, and the JSON list as the detail.
                    ReportauthStatusParam param = new ReportauthStatusParam(authInfo.openbizid, authInfo.openid, "2", "1", json);
                    // The mode chosen when the flow started decides whether a successful report
                    // only refreshes the view (bindListener) or goes on to open the biz
                    // (reportListener).
                    if (bindAccountMode) {
                        reqManager.reportauthstatus(param, bindListener);
                    } else {
                        reqManager.reportauthstatus(param, reportListener);
                    }
                }
            } else {
                // Any other result code sends no report. The user only sees statusdesc, and only
                // when it is not blank.
                if (StringUtil.isNotBlank(statusdesc)) {
                    ToastUtil.toast(statusdesc);
                }
            }
        }

        //授权回退操作
        switch (resultCode) {
            // Result 3 sets the screen back to closed locally, with no server request, and hides
            // the switch layout.
            case 3:
                isOpened = false;
                useOpenToggle.toggleOff();
                findViewById(R.id.open_ll_show).setVisibility(View.GONE);
                break;

            // Result 4 marks the biz opened locally and shows the switch layout when needParam or
            // needAuth holds.
            case 4:
                isOpened = true;
                showSwitchLayout();
                useOpenToggle.toggleOn();
                break;

            // Result 5 starts the token refresh login, which through refreshTokenListener ends in
            // loadBizInfo.
            case 5:
                JDLoginManager.getIntance().addListener(jdRefreshListener);
                JDLoginManager.getIntance().loginJDAccount();
                break;

            // Result 6 queries the biz again; when that succeeds, the config page is reopened.
            case 6:
                loadBizInfo();
                break;
        }
    }

    private ApploccallParam buildLocCallParam(Intent data, String key) {
        ApploccallParam param = new ApploccallParam();
        param.name = key;
        // A missing extra is reported as the text "null", because String.valueOf turns a null
        // reference into that string. The type is always "string", whatever the extra actually
        // held.
        param.value = String.valueOf(data.getSerializableExtra(key));
        param.type = "string";
        return param;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the FlowerCollector.onPause call in onPause, so the two calls are kept
        // together.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                finishWithOpenState();
                break;

            //授权操作页面
            case R.id.open_biz_isuseropen:
                //标记为false，重新绑定时为true
                bindAccountMode = false;
                // Cleared before the toggle flow, because loadAuthPage and onActivityResult use
                // this flag to choose between the open listeners and the rebind listeners.
                onUseOpenToggle();
                break;

            case R.id.open_biz_bindacc:
                // 绑定账号
                bindAccountMode = true;
                // Set before the dialog, so its OK button runs loadAuthPage in rebind mode.
                showRebindDialog();
                break;

            case R.id.open_biz_setting:
                // The setting entry fetches fresh biz info first, and only then opens the config
                // page with the returned configurl.
                loadBizInfo();
                break;
        }
    }

    private void finishWithOpenState() {
        LogUtil.d("gys", "isOpen = " + isOpened);
        Intent intent = new Intent();
        // The caller receives RESULT_OK with isOpenApp set to "1" or "0". start() launches this
        // screen with plain startActivity, so only a caller that used startActivityForResult will
        // actually see this result.
        intent.putExtra("isOpenApp", isOpened ? "1" : "0");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held back key finishes the screen;
        // auto-repeats fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithOpenState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadBizInfo() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
            return;
        }
        // Without authInfo nothing happens and no feedback is shown. The query uses
        // authInfo.openbizid rather than bizInfo.bizid.
        if (authInfo != null) {
            showWaitingDialog(0);
            reqManager.qryOpenbizInfo(authInfo.openbizid, bizInfoListener);
        }
    }

    private void openConfigPage() {
        Intent intent = new Intent(OpenAppDetailActivity.this, BackPasswordActivity.class);
        intent.putExtra("html_url", bizInfo.configurl);
        // Request code 100 is shared with the login screen started by jdRefreshListener, so
        // onActivityResult tells those results apart only by resultCode.
        startActivityForResult(intent, 100);
    }

    private void onUseOpenToggle() {
        // When the biz is already opened, the close confirmation is shown. Otherwise the privacy
        // dialog comes first when privacydata is non-empty, and a null or empty list goes straight
        // to authorizeBiz.
        if (isOpened) {
            showCloseAuthDialog();
        } else {
            if (bizInfo.privacydata != null && bizInfo.privacydata.size() > 0) {
                showPrivacyDialog();
            } else {
                authorizeBiz();
            }
        }
    }

    /**
     * 显示隐私协议
     */
    private void showPrivacyDialog() {
        // Agreeing continues to authorizeBiz. Cancel does nothing, so isOpened and the flow stay
        // unchanged.
        TwoButtonDescDialog dialog = new TwoButtonDescDialog(this);
        dialog.addListener(new TwoButtonDescDialog.OpenUserBizDialogListener() {
            @Override
            public void clickCommit() {
                authorizeBiz();
            }

            @Override
            public void clickCancel() {
            }
        });
        // The dialog is not shown while the activity is finishing. initData fills its texts only
        // after show has been called.
        if (!isFinishing()) {
            dialog.show();
            dialog.initData(getString(R.string.open_auth_tip), getString(R.string.open_app_vbox_tip),
                    getString(R.string.agree), getString(R.string.disagree), bizInfo.privacydata);
        }
    }

    /**
     * 授权操作
     */
    private void authorizeBiz() {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
            return;
        }
        // When no authorization is needed, the biz is opened at once with action "1" and an empty
        // parameter list.
        if (!needAuth) {
            //直接同意使用
            showWaitingDialog(0);
            // The parameter list is always empty on this screen; configuration happens later on
            // the config page.
            ArrayList<OpenuserParam> list = new ArrayList<>();
            OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
            reqManager.operuseropenbiz(bizParam, useOpenListener);
        } else {
            //其余情况需要授权登录操作
            loadAuthPage(bindAccountMode);
        }
    }

    /**
     * 显示关闭dialog
     */
    private void showCloseAuthDialog() {
        // Confirms before closing. When offline, the OK button shows a toast and leaves the dialog
        // open.
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        //确定关闭
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.close));
                        holder.setText(R.id.tv_content, getString(R.string.close_auth_tip));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭应用
                                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                                    ToastUtil.toast(R.string.phone_net_unlinked);
                                    return;
                                }
                                showWaitingDialog(0);
                                ArrayList<OpenuserParam> list = new ArrayList<>();
                                // Action "2" closes the biz. Its result goes to closeListener, not
                                // useOpenListener.
                                OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "2", list);
                                reqManager.operuseropenbiz(bizParam, closeListener);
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
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 跳转授权页面
     */
    private void loadAuthPage(boolean isbindAccountMode) {
        // Cookies are cleared first, so every authorization attempt, web or app, starts without an
        // old session.
        clearWebCookies();
        // Nothing happens without authInfo. The "neither method" branch below is reached only when
        // authInfo exists but carries no auth URL and no local call info.
        if (authInfo != null) {
            //都存在的情况，根据type选择授权方式
            if (hasAuthUrl() && hasLocalCallInfo()) {
                // When both methods exist, type "2" chooses the local app and any other type
                // chooses the web page. launchPending is cleared so that a missing app falls back
                // to the web page without first showing the not-installed toast.
                if ("2".equals(authInfo.type)) {
                    //2:拉起第三方APP方式
                    launchPending = false;
                    // localCallInfo has to be set before launchLocalApp, which does nothing while
                    // it is null, and before onActivityResult, which compares its reqcode.
                    localCallInfo = authInfo.locappcallinfo.androidloccallinfo;
                    launchLocalApp(isbindAccountMode);
                } else {
                    //webview操作
                    loadWebAuth(authInfo.authurl, isbindAccountMode);
                }
            } else if (hasAuthUrl() && !hasLocalCallInfo()) {
                //只存在webapp方式调用的情况
                //webview操作
                loadWebAuth(authInfo.authurl, isbindAccountMode);
            } else if (!hasAuthUrl() && hasLocalCallInfo()) {
                //只存在localCall方式调用的情况
                localCallInfo = authInfo.locappcallinfo.androidloccallinfo;
                // On this path launchPending keeps its current value, normally true, so a missing
                // app shows uninstallapptip and, with no auth URL, the screen stays as it is.
                launchLocalApp(isbindAccountMode);
            } else {
                // Neither an auth URL nor local call info is present, so the details stay visible
                // and a generic error toast is shown.
                detailLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                ToastUtil.toast("未知错误");
            }
        }
    }

    /**
     * 是否存在WEBAPP方式授权
     */
    private boolean hasAuthUrl() {
        // This dereferences authInfo directly, so callers must check it first. loadAuthPage does
        // so, and launchLocalApp reaches it only after authInfo has supplied localCallInfo.
        return StringUtil.isNotBlank(authInfo.authurl);
    }

    /**
     * 是否存在APP拉起方式授权
     */
    private boolean hasLocalCallInfo() {
        // Null-checks the whole chain, so it also returns false before authInfo has arrived.
        return authInfo != null
                && authInfo.locappcallinfo != null
                && authInfo.locappcallinfo.androidloccallinfo != null;
    }

    /**
     * The OK button requires a network connection and then runs loadAuthPage with bindAccountMode,
     * which onClick has just set to true.
     */
    private void showRebindDialog() {
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        //确定绑定
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.submit));
                        holder.setText(R.id.tv_content, getString(R.string.re_bind_acc));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //发起授权
                                if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
                                    ToastUtil.toast(R.string.phone_net_unlinked);
                                    return;
                                }
                                loadAuthPage(bindAccountMode);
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
                })
                .show(getSupportFragmentManager());
    }

    private void initViews() {
        // These four click targets are the ids handled in onClick; any new clickable view needs a
        // matching case there.
        backView = (ImageView) findViewById(R.id.base_back);
        backView.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.base_title);
        bizImage = (SimpleDraweeView) findViewById(R.id.open_biz_img);
        bizNameView = (TextView) findViewById(R.id.open_biz_name);
        useOpenToggle = (ToggleButton) findViewById(R.id.open_biz_isuseropen);
        useOpenToggle.setOnClickListener(this);
        introView = (TextView) findViewById(R.id.open_biz_introduce);
        bindAccLayout = (LinearLayout) findViewById(R.id.open_biz_bindacc);
        bindAccLayout.setOnClickListener(this);
        settingView = (TextView) findViewById(R.id.open_biz_setting);
        settingView.setOnClickListener(this);
        saydemosView = (TextView) findViewById(R.id.open_biz_saydemos);
        typeView = (TextView) findViewById(R.id.open_biz_type);
        webView = (ExtendedWebView) findViewById(R.id.open_webview);
        detailLayout = (LinearLayout) findViewById(R.id.open_detail_ll);
    }

    private void initRequestManager() {
        reqManager = new ReqManager();
        // fillBizView runs here, after reqManager exists, because its last step sends the
        // qryauthinfo request.
        fillBizView();
    }

    private void fillBizView() {
        // For example, appType "1" with istest "1" shows the test label, "1" with any other istest
        // shows my_app, "2" shows recommd_app, and "3" shows test_app.
        if ("1".equals(appType)) {
            if ("1".equals(bizInfo.istest)) {
                //测试版本
                typeView.setText(getString(R.string.test_app));
            } else {
                //我的应用
                typeView.setText(getString(R.string.my_app));
            }
        } else if ("2".equals(appType)) {
            typeView.setText(getString(R.string.recommd_app));
        } else if ("3".equals(appType)){
            typeView.setText(getString(R.string.test_app));
        } else {
            //我的应用
            typeView.setText(getString(R.string.my_app));
        }

        // pics holds JSON. When parsing yields null the logo is skipped, and the small logo URL is
        // used otherwise.
        OpenPictureResult mOpenPictureResult =
                JsonUtil.fromJson(bizInfo.pics, OpenPictureResult.class);
        if (mOpenPictureResult != null) {
            Uri uri = Uri.parse(mOpenPictureResult.logo_id_small_url);
            FrescoHelper.disPlayNormalImg(bizImage, uri);
        }

        if ("1".equals(bizInfo.isneedauth)) {
            needAuth = true;
        } else {
            needAuth = false;
        }
        if ("1".equals(bizInfo.isneedparam)) {
            needParam = true;
        } else {
            needParam = false;
        }

        //如果需要参数配置，显示前往配置，否则不显示
        if (needParam) {
            findViewById(R.id.open_biz_setting).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.open_biz_setting).setVisibility(View.GONE);
        }
        if (needAuth) {
            bindAccLayout.setVisibility(View.VISIBLE);
        } else {
            bindAccLayout.setVisibility(View.GONE);
        }
        // The initial open state comes from isuseropen. Only "1" counts as opened; any other value
        // hides the switch layout.
        if ("1".equals(bizInfo.isuseropen)) {
            useOpenToggle.setToggleOn(false);
            isOpened = true;
            showSwitchLayout();
        } else {
            findViewById(R.id.open_ll_show).setVisibility(View.GONE);
            useOpenToggle.setToggleOff(false);
            isOpened = false;
        }

        // The setting label keeps its layout text unless the server sends a non-empty
        // intoconfname.
        if (StringUtil.isNotEmpty(bizInfo.intoconfname)) {
            settingView.setText(bizInfo.intoconfname);
        }
        titleText.setText(bizInfo.bizshowname);
        this.bizNameView.setText(bizInfo.bizshowname);
        this.introView.setText(bizInfo.introduce);
        StringBuffer stringBuffer = new StringBuffer();
        // The stored wake word is read once and applied to every sample phrase below.
        String currentWakeWord = ApplicationPrefsManager.getInstance().getVBOXWake();
        LogUtil.d("gys"," currentWakeWord = " + currentWakeWord);
        if (bizInfo.saydemos != null && bizInfo.saydemos.size() > 0) {
            // The device kind is queried once, outside the loop, and used for every sample.
            boolean isNormalYouth = QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth();
            for (int i = 0; i < bizInfo.saydemos.size(); i++) {
                String currentInfo = bizInfo.saydemos.get(i);
                // When no wake word is stored, the samples are shown exactly as received.
                if (!TextUtils.isEmpty(currentWakeWord)) {
                    //青春版去掉示例中的唤醒词，否则替换为当前唤醒词
                    if (isNormalYouth) {
                        // Both the full-width and the ASCII comma forms are removed. For example,
                        // "叮咚叮咚，X" becomes "X", and only the first match of each form is removed.
                        currentInfo = currentInfo.replaceFirst("叮咚叮咚，", "");
                        currentInfo = currentInfo.replaceFirst("叮咚叮咚,", "");
                    } else {
                        // Only the first occurrence is replaced. For example, with wake word W,
                        // the sample "叮咚叮咚，X" becomes "W，X".
                        currentInfo = currentInfo.replaceFirst("叮咚叮咚", currentWakeWord);
                    }
                }
                // Each sample becomes one line that starts with "-". For example, samples A and B
                // give "-A\n-B\n".
                stringBuffer.append("-" + currentInfo + "\n");
            }
            this.saydemosView.setText(stringBuffer.toString());
        }

        this.bizNameView.setText(bizInfo.bizshowname);

        // The sample text and its heading are shown or hidden together, according to whether any
        // samples exist.
        if (bizInfo.saydemos != null && bizInfo.saydemos.size() > 0) {
            findViewById(R.id.open_biz_saydemos).setVisibility(View.VISIBLE);
            findViewById(R.id.open_biz_saydemos_tip).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.open_biz_saydemos).setVisibility(View.GONE);
            findViewById(R.id.open_biz_saydemos_tip).setVisibility(View.GONE);
        }
        // The final step sends the auth query; authInfo stays null until authInfoListener receives
        // the answer.
        QryopenbizParam authParam = new QryopenbizParam(bizInfo.bizid);
        reqManager.qryauthinfo(authParam, authInfoListener);
    }

    public static void start(Context context, OpenbizInfo openbizInfo, String type) {
        // These extra keys must match readIntentExtras. The activity is started without a request
        // code, so the caller gets no open-state result.
        Intent intent = new Intent(context, OpenAppDetailActivity.class);
        intent.putExtra("open_apps_detail", openbizInfo);
        intent.putExtra("open_apps_type", type);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The extra must hold an OpenbizInfo, or this cast fails at startup.
        bizInfo = (OpenbizInfo) intent.getSerializableExtra("open_apps_detail");
        appType = intent.getStringExtra("open_apps_type");
    }

    @SuppressLint("JavascriptInterface")
    private void loadWebAuth(String url, boolean isbindAccountMode) {
        // The detail layout is swapped for the WebView. showAuthorizedView or the "neither method"
        // branch swap them back.
        detailLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on because the page talks to the MusicApp bridge registered below.
        // File access and caching are turned off, so each authorization loads fresh from the
        // network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bridge object is exposed to the page's scripts under the name "MusicApp". It
        // receives the WebView reference only after loadUrl has been called.
        MusicApp musicApp = new MusicApp(this);
        webView.addJavascriptInterface(musicApp, "MusicApp");

        // The client chosen here decides whether the callback URL reports through bindListener or
        // through reportListener.
        if (isbindAccountMode) {
            webView.setWebViewClient(bindWebClient);
        } else {
            webView.setWebViewClient(authWebClient);
        }
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        musicApp.setWebView(webView);
    }

    private void showAuthorizedView() {
        // Every successful open or rebind ends here: the web page is hidden, isOpened is set, and
        // the type label becomes my_app.
        detailLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        isOpened = true;
        showSwitchLayout();
        useOpenToggle.setToggleOn(false);
        typeView.setText(getString(R.string.my_app));
    }

    private void showSwitchLayout() {
        // This method only ever shows the layout. Callers that close the biz hide it themselves,
        // as result 3, showUnopenedView and fillBizView do.
        if (needParam || needAuth) {
            findViewById(R.id.open_ll_show).setVisibility(View.VISIBLE);
        }
    }

    private void showUnopenedView() {
        // Used after a successful close request: the toggle goes off, the switch layout is hidden,
        // and the label becomes recommd_app.
        isOpened = false;
        useOpenToggle.toggleOff();
        findViewById(R.id.open_ll_show).setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        typeView.setText(getString(R.string.recommd_app));
    }

    private void clearWebCookies() {
        // The context comes from webView, so this works only after initViews has run.
        CookieSyncManager syncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies stay accepted; only the existing session and persistent cookies are removed.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The removals are followed by a sync through the legacy CookieSyncManager.
        cookieManager.removeAllCookie();
        syncManager.sync();
    }

    public void launchLocalApp(boolean isbindAccountMode) {
        // This does nothing while localCallInfo is null; loadAuthPage always sets it before
        // calling.
        if (localCallInfo != null) {
            AppCallHelper helper = AppCallHelper.getInstance();
            AppCallResult callResult = helper.callApp(this, localCallInfo);
            // Only the three listed outcomes change anything on screen; any other result of
            // callApp leaves the screen as it is.
            switch (callResult) {
                case CallFails:
                    ToastUtil.toast(getString(R.string.call_falil_tip));
                    onResume();
                    break;

                case NotInstall:
                    // The not-installed toast is skipped when loadAuthPage has cleared
                    // launchPending because a web fallback exists.
                    if (launchPending) {
                        ToastUtil.toast(localCallInfo.uninstallapptip);
                        onResume();
                    }
                    // With an auth URL available, the flow falls back to web authorization in the
                    // same mode and resets launchPending to true, so later calls show the toast
                    // again.
                    if (hasAuthUrl()) {
                        launchPending = true;
                        detailLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        loadWebAuth(authInfo.authurl, isbindAccountMode);
                    }
                    break;

                case UnSupportedVersion:
                    // The message is the biz display name followed by the low-version text.
                    ToastUtil.toast(bizInfo.bizshowname + getString(R.string.open_version_low));
                    onResume();
                    break;
            }
        }
    }

    private void loginJdAndReport() {
        // 校验京东是否需要登录
        JDLoginManager.getIntance().addListener(jdLoginListener);
        // The login outcome is delivered to jdLoginListener, which was added just before.
        JDLoginManager.getIntance().loginJDAccount();
    }

    /**
     * Success saves the id and token and then asks whether that account is already bound, using
     * type "4". If the login app is missing or unsupported, the bind dialog is shown instead.
     */
    private JDLoginManager.JDLoginListener jdLoginListener = new JDLoginManager.JDLoginListener() {
        @Override
        public void loginSuccess(String openId, String tgt) {
            showWaitingDialog(0);
            loginAccount = openId;
            loginToken = tgt;
            // The waiting dialog shown here stays up through the bind request when the account
            // turns out not to be bound.
            reqManager.qryAccIsBind("4", openId, "", accIsBindListener);
        }

        @Override
        public void JdAppUnsupport() {
            // 显示京东绑定对话框
            showBindJDDialog();
        }

        @Override
        public void JdAppUninstalled() {
            showBindJDDialog();
        }
    };

    ReqManager.ReqListener<QryAccIsBindResult> accIsBindListener = new ReqManager.ReqListener<QryAccIsBindResult>() {
        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> resultResponseEntity) {
            // The comparison ignores case. "1" means the account is already bound elsewhere, so
            // the user must confirm unbinding; otherwise the account is bound straight away.
            if (StringUtil.equalsIgnoreCase(resultResponseEntity.Result.isbind, "1")) {
                dismissWaitingDialog();
                showConfirmBindDialog(getString(R.string.remove_ago_bind_account), loginAccount, loginToken);
            } else {
                // The same type "4" is used here. accBindListener then retries the open request.
                reqManager.accBind("4", loginAccount, loginToken, "", "",  "", "", accBindListener);
            }
        }

        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    ReqManager.ReqListener<AccRegisterResult> accBindListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity == null || resultResponseEntity.Result == null || resultResponseEntity.Result.userprofile == null) {
                return;
            }
            // The new profile is stored before the retry, so the repeated operuseropenbiz request
            // runs with the account bound.
            ThirdPartyAccountMgr.getInstance().addUserProfile(resultResponseEntity.Result.userprofile);
            ArrayList<OpenuserParam> list = new ArrayList<>();
            OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
            reqManager.operuseropenbiz(bizParam, useOpenListener);
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    ReqManager.ReqListener<AccRegisterResult> accRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity == null || resultResponseEntity.Result == null || resultResponseEntity.Result.userprofile == null) {
                return;
            }
            // The user id is saved even when the retry below is skipped.
            ApplicationPrefsManager.getInstance().setUserId(resultResponseEntity.Result.userprofile.userid);
            userProfile = resultResponseEntity.Result.userprofile;
            // The open request is retried only when the profile has a non-blank opentype and no
            // profile of that type is held yet. Otherwise the flow stops after saving the user id.
            if (userProfile != null && !StringUtil.isBlank(userProfile.opentype) && !ThirdPartyAccountMgr.getInstance().isContainUserProfileBytype(userProfile.opentype)) {
                ThirdPartyAccountMgr.getInstance().addUserProfile(userProfile);
                userProfile = null;
                ArrayList<OpenuserParam> list = new ArrayList<>();
                OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
                reqManager.operuseropenbiz(bizParam, useOpenListener);
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Used for the token refresh chain. When login cannot run in the app, the login screen is
     * opened with request code 100, and its result returns through onActivityResult.
     */
    private JDLoginManager.JDLoginListener jdRefreshListener = new JDLoginManager.JDLoginListener() {
        @Override
        public void loginSuccess(String openId, String tgt) {
            showWaitingDialog(0);
            // The token is refreshed with type "4" and the new tgt. The waiting dialog stays up
            // through loadBizInfo.
            reqManager.accrefreshtoken("4", openId, tgt, "", "", "", refreshTokenListener);
        }

        @Override
        public void JdAppUnsupport() {
            // 强制手机登录,并返回
            Intent intent = new Intent(OpenAppDetailActivity.this, PhoneAndJDLoginNewActivity.class);
            // Both extras tell the login screen to refresh this login type; the same pair is sent
            // from both failure callbacks.
            intent.putExtra("login_type", "jd");
            intent.putExtra("refresh_tgt_jd", true);
            startActivityForResult(intent, 100);
        }

        @Override
        public void JdAppUninstalled() {
            // 强制手机登录,并返回
            Intent intent = new Intent(OpenAppDetailActivity.this, PhoneAndJDLoginNewActivity.class);
            intent.putExtra("login_type", "jd");
            intent.putExtra("refresh_tgt_jd", true);
            startActivityForResult(intent, 100);
        }
    };

    // 刷新token
    ReqManager.ReqListener<AccRegisterResult> refreshTokenListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            // No Result ends silently, and no code here dismisses the waiting dialog that
            // loginSuccess showed.
            if (resultResponseEntity == null || resultResponseEntity.Result == null) {
                return;
            }
            // The login mode flag is reset before the third-party profiles are stored.
            ApplicationPrefsManager.getInstance().setIsPhoneLogin(false);
            // 设置三方用户信息
            if (resultResponseEntity.Result.userprofiles != null) {
                ThirdPartyAccountMgr.getInstance().setThirdAccount(resultResponseEntity.Result.userprofiles);
            }
            // userbaseinfo is preferred. When it is missing, the first entry of a non-empty
            // userprofiles list supplies the same fields for the stored login record.
            if (resultResponseEntity.Result.userbaseinfo != null) {
                UserProfile currentUserProfile = resultResponseEntity.Result.userbaseinfo;
                String userId = currentUserProfile.userid;
                UserLoginInfo userLoginInfo = new UserLoginInfo();
                PushManager2.getInstance().bindPushDid("1");
                userLoginInfo.setLoginAccount(currentUserProfile.openid);
                userLoginInfo.setUserAccount(currentUserProfile.nickname);
                userLoginInfo.setHeadImg(currentUserProfile.imgurl);
                userLoginInfo.setUserId(userId);
                UserAccountMgr.getInstance().addUserAccount(userLoginInfo);
                ApplicationPrefsManager.getInstance().setUserId(userId);
            } else if (resultResponseEntity.Result.userprofiles != null && !resultResponseEntity.Result.userprofiles.isEmpty()) {
                // If both sources are missing, no user record is stored, and loadBizInfo still
                // runs below.
                UserProfile currentUserProfile = resultResponseEntity.Result.userprofiles.get(0);
                String userId = currentUserProfile.userid;
                UserLoginInfo userLoginInfo = new UserLoginInfo();
                PushManager2.getInstance().bindPushDid("1");
                userLoginInfo.setLoginAccount(currentUserProfile.openid);
                userLoginInfo.setUserAccount(currentUserProfile.nickname);
                userLoginInfo.setHeadImg(currentUserProfile.imgurl);
                userLoginInfo.setUserId(userId);
                UserAccountMgr.getInstance().addUserAccount(userLoginInfo);
                ApplicationPrefsManager.getInstance().setUserId(userId);
            }

            // Queries the biz again; when that succeeds, the config page opens.
            loadBizInfo();
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> resultResponseEntity) {
            dismissWaitingDialog();
            if (resultResponseEntity != null && resultResponseEntity.Base != null && resultResponseEntity.Base.Returndesc != null) {
                ToastUtil.toast(resultResponseEntity.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * 展示JD绑定对话框
     */
    private void showBindJDDialog() {
        // The login helper comes from UserUtil and is kept in the wjLoginHelper field while the
        // dialog is in use.
        wjLoginHelper = UserUtil.getWJLoginHelper();
        BindJDDialog dialog = new BindJDDialog(this, wjLoginHelper);
        dialog.addListener(new BindJDDialog.BindJDDialogListener() {
            @Override
            public void bindSuccess() {
                // A successful bind retries the open request. useOpenListener later dismisses the
                // waiting dialog that clickBind showed.
                ArrayList<OpenuserParam> list = new ArrayList<>();
                OperuseopenBizParam bizParam = new OperuseopenBizParam(bizInfo.bizid, "1", list);
                reqManager.operuseropenbiz(bizParam, useOpenListener);
            }

            @Override
            public void accountHasBind(String openId, String tgt) {
                // An account that is already bound leads to the same confirm dialog that
                // accIsBindListener uses, carrying the id and tgt from the dialog.
                dismissWaitingDialog();
                showConfirmBindDialog(getString(R.string.remove_ago_bind_account), openId, tgt);
            }

            @Override
            public void clickBind() {
                // Pressing bind only shows the waiting dialog; the dialog callbacks above and
                // below decide what happens next.
                showWaitingDialog(0);
            }

            @Override
            public void bindFailed() {
                // A failed bind only closes the waiting dialog, leaving the biz closed.
                dismissWaitingDialog();
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // Clearing these window flags lets the dialog's fields take focus and receive the soft
        // keyboard. The keyboard is then requested as visible and toggled after show.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Confirming binds the given account through accRegisterListener, which saves the user id and
     * may retry the open request. Cancel ends the flow with the biz still closed.
     */
    private void showConfirmBindDialog(final String tip, final String account, final String tgt) {
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        //确定绑定
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setText(R.id.btn_ok, getString(R.string.confirm_bind));
                        holder.setText(R.id.tv_content, tip);
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The waiting dialog is shown before the request, and the dialog
                                // closes right after the request is sent.
                                showWaitingDialog(0);
                                reqManager.accBind("4", account, tgt, "", "","", "", accRegisterListener);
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
                })
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }
}

/*
 * Collects a phone number and requests an SMS verification code for one of several flows chosen by
 * the vcode_type extra: registration, binding, password reset or password recovery. onCreate
 * builds the views and then reads that extra once in initForVcodeType. That call sets the title,
 * decides which sections show and fixes isRegisterMode. The text watcher and the agreement
 * checkbox then keep the next button enabled only for an 11-character number, and in register mode
 * only when the agreement is also ticked. Clicking next validates the number, shows a waiting
 * dialog, and either checks binding first (types 3 and 4) or sends the code directly; a successful
 * send starts PhoneVcodeActivity with the phone and a type. In recovery mode (type 5) one tab
 * shows a web page in a WebView instead, and back navigation first walks its history.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.activity.PrivacyPolicyActivity;
import com.solvirio.android.activity.ServiceProtocolActivity;

/**
 * Implements BindSuccessListener so that a phone bind reported through ThirdPartyAccountMgr closes
 * this screen; it registers itself in initForVcodeType.
 */
public class PhoneRegisterActivity extends BaseLoginActivity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, ThirdPartyAccountMgr.BindSuccessListener {

    private View contentView;

    private EditText phoneEditText;

    private TextView loginButton;

    private TextView titleView;
    private RelativeLayout titleLayout;

    private ImageView backButton;

    private ReqManager reqManager;

    /**
     * Flow selector read from the vcode_type extra and compared with the literals "2" to "5"; any
     * other value, null included, falls to the registration branch.
     */
    private String vcodeType;

    private LinearLayout repeatBindingLayout;
    
    /**
     * Set to true only in the fallback registration branch; the text watcher uses it to decide
     * whether the agreement checkbox is also required.
     */
    private boolean isRegisterMode = false;

    private TextView loginTipView;
    private LinearLayout privacyPolicyLayout;
    private CheckBox agreeCheckBox;
    private WebView jdWebView;
    private TextView jdRecoverPwdTab;
    private TextView jdRecoverPwdLine;
    private TextView phoneRecoverPwdTab;
    private TextView phoneRecoverPwdLine;
    private LinearLayout jdRecoverPwdLayout;
    private LinearLayout phoneRecoverPwdLayout;
    
    private RelativeLayout recoverTabLayout;
    
    /**
     * False only while the web tab of recovery mode is shown; onBackPressed then steps back
     * through the WebView history before finishing.
     */
    private boolean finishOnBack = true;;
    
    /**
     * 类型4按类型3请求验证码，其余类型不变
     * 
     * @param vcodeType
     * @return
     */
    public static String normalizeVcodeType(String vcodeType) {
        // Shared with PhoneVcodeActivity, so sending a code and later checking it use the same
        // type.
        if (StringUtil.equalsIgnoreCase("4", vcodeType)) {
            return "3";
        }

        return vcodeType;
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 启用禁用下一步按钮
            phoneLength = s.length();
            
            // Whenever the button ends up disabled, both update methods also hide the
            // repeat-binding notice, so it disappears as soon as the number is edited.
            if(isRegisterMode){
                updateLoginButtonByAgreement(agreeCheckBox.isChecked());
            }else{
                updateLoginButtonByPhone();
            }
            
        }
    };

    /**
     * Updated only by the text watcher and read by both button-update methods. It counts
     * characters, so spaces or symbols count toward the 11.
     */
    private int phoneLength; // 手机号的长度值

    /**
     * 获取短信验证码监听器
     */
    private ReqManager.ReqListener<NullResult> sendVcodeListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();

            ToastUtil.toast(R.string.vcode_has_send);

            Intent intent = new Intent(PhoneRegisterActivity.this, PhoneVcodeActivity.class);
            // The field is read when the response arrives, so the number shown on the next screen
            // is whatever the field holds at that moment.
            intent.putExtra("phone_register_phone", phoneEditText.getText().toString());

            String currentVcodeType = vcodeType;
            // Recovery (type 5) is forwarded as "2" together with the light title-bar flag,
            // matching the "2" that onClick used to send the code. The next screen then uses its
            // recovery title and checks the code as type "2".
            if ("5".equalsIgnoreCase(currentVcodeType)) {
                currentVcodeType = "2";
                intent.putExtra("is_need_change_actionBar_bg", true);
            }
            intent.putExtra("vcode_type", currentVcodeType);
            startActivity(intent);
        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();
            // A failure without a description only closes the dialog and shows nothing.
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };



    /**
     * 查询是否已绑定监听器
     */
    ReqManager.ReqListener<QryAccIsBindResult> bindCheckListener = new ReqManager.ReqListener<QryAccIsBindResult>() {
        @Override
        public void onResult(ResponseEntity<QryAccIsBindResult> response) {
            dismissWaitingDialog();
            // If isbind is "1", the number is already bound: the notice replaces the login tip and
            // no code is sent. Any other value goes on to send the code with the normalized type,
            // so types 3 and 4 both send as "3". This second request does not reopen the waiting
            // dialog.
            if (StringUtil.equalsIgnoreCase(response.Result.isbind, "1")) {
                // 显示重复绑定提示
                repeatBindingLayout.setVisibility(View.VISIBLE);
                loginTipView.setVisibility(View.GONE);
                return;
            }
            reqManager.sendVcode(phoneEditText.getText().toString(), normalizeVcodeType(vcodeType), sendVcodeListener);
        }

        @Override
        public void onFail(ResponseEntity<QryAccIsBindResult> response) {
            dismissWaitingDialog();
            if (response != null && response.Base != null && response.Base.Returndesc != null) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated layout goes to BaseLoginActivity's addContentView. Every findViewById in
        // initViews depends on this running first.
        contentView = getLayoutInflater().inflate(R.layout.phone_register_layout, null);
        addContentView(contentView);

        // initViews must run before initForVcodeType, which uses the title, tip, agreement and
        // recovery views that initViews looks up.
        initViews();
        initForVcodeType();
    }

    private void initViews() {

        phoneEditText = (EditText) findViewById(R.id.phone_user_name);
        loginButton = (TextView) findViewById(R.id.phone_login);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton = (ImageView) findViewById(R.id.base_back);
        
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        repeatBindingLayout = (LinearLayout) findViewById(R.id.ll_repeat_binding);
        loginTipView = (TextView) findViewById(R.id.phone_login_tip);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.rl_privacy_policy);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        agreeCheckBox.setOnCheckedChangeListener(this);
        
        titleLayout = (RelativeLayout) findViewById(R.id.base_login_layout_title);
        jdRecoverPwdTab = (TextView) findViewById(R.id.tv_jd_recover_pwd);
        phoneRecoverPwdTab = (TextView) findViewById(R.id.tv_phone_recover_pwd);
        jdRecoverPwdLine = (TextView) findViewById(R.id.tv_jd_recover_pwd_line);
        phoneRecoverPwdLine = (TextView) findViewById(R.id.tv_phone_recover_pwd_line);
        jdRecoverPwdTab.setOnClickListener(this);
        phoneRecoverPwdTab.setOnClickListener(this);
        
        jdRecoverPwdLayout = (LinearLayout) findViewById(R.id.ll_jd_recover_pwd_layout);
        phoneRecoverPwdLayout = (LinearLayout) findViewById(R.id.ll_phone_recover_pwd_layout);
        jdWebView = (WebView) findViewById(R.id.jd_webView);
        
        recoverTabLayout = (RelativeLayout) findViewById(R.id.rl_recover_tab_layout);
        
        TextView privacyPolicyTip = (TextView) findViewById(R.id.tv_privacy_policy_tip);
        
        String policyTip = getString(R.string.phone_privacy_policy);
        String serviceAgreement = getString(R.string.service_agreement);
        String andText = getString(R.string.and);
        String privacyPolicy = getString(R.string.privacy_policy_content);
        
        // The four strings are joined into one, so the span offsets below are running sums of
        // their lengths. For example, with lengths 4, 6, 1 and 4, the agreement span covers 4 to
        // 10 and the policy span covers 11 to 15.
        SpannableString ss = new SpannableString(policyTip + serviceAgreement + andText + privacyPolicy);
        
        ss.setSpan(new AgreementLinkSpan(SERVICE_PROTOCOL), policyTip.length(), policyTip.length() + serviceAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementLinkSpan(PRIVACY_PROTOCOL), policyTip.length()+serviceAgreement.length()+andText.length(), policyTip.length()+serviceAgreement.length()+andText.length()+privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#18C9FE")), policyTip.length(), policyTip.length() + serviceAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#18C9FE")), policyTip.length()+serviceAgreement.length()+andText.length(), policyTip.length()+serviceAgreement.length()+andText.length()+privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        privacyPolicyTip.setText(ss);
        
        // LinkMovementMethod lets taps reach the ClickableSpans; without it the links would not
        // respond.
        privacyPolicyTip.setMovementMethod(LinkMovementMethod.getInstance());
        
        //设置没有颜色的点击效果
        privacyPolicyTip.setHighlightColor(Color.TRANSPARENT);
    }

    private void initForVcodeType() {

        hideThirdLayout();
        // getExtras() must not be null, so the activity has to be started with extras that include
        // vcode_type.
        vcodeType = getIntent().getExtras().getString("vcode_type");
        
        findViewById(R.id.phone_login_tip).setVisibility(View.GONE);
        // Types 3 and 4 share the bind title, and only 4 shows the login tip. Type 2 only changes
        // the title. Type 5 opens the recovery tabs. Anything else is registration and reveals the
        // agreement row.
        if ("3".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.bind_phone));
            hideThirdLayout();
        } else if ("2".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.phone_reset_pwd));
        } else if ("5".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.recover_password));
            titleView.setTextColor(getResources().getColor(R.color.BLACK_color));
            showRecoverTabs();
        } else if("4".equalsIgnoreCase(vcodeType)) {
            //绑定手机号
            titleView.setText(getText(R.string.bind_phone));
            loginTipView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getText(R.string.phone_register));
            
            isRegisterMode = true;
            privacyPolicyLayout.setVisibility(View.VISIBLE);
        }

        ThirdPartyAccountMgr.getInstance().addBindListener(this);
        reqManager = new ReqManager();
    }
    
    private void showRecoverTabs(){
        backButton.setImageResource(R.drawable.back_black);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        recoverTabLayout.setVisibility(View.VISIBLE);
        // Recovery mode opens on the web tab, which loads the page and sets finishOnBack to false.
        switchRecoverTab(true);
        
    }
    
    private void switchRecoverTab(boolean isJdTab){
        if(isJdTab){
            jdRecoverPwdTab.setTextColor(getResources().getColor(R.color.color_525252));
            jdRecoverPwdLine.setVisibility(View.VISIBLE);
            phoneRecoverPwdTab.setTextColor(getResources().getColor(R.color.color_A0A0A0));
            phoneRecoverPwdLine.setVisibility(View.INVISIBLE);
            jdRecoverPwdLayout.setVisibility(View.VISIBLE);
            phoneRecoverPwdLayout.setVisibility(View.GONE);
            // Runs on every switch to this tab, so the settings are applied and the page is loaded
            // again each time.
            initJdWebView();
            finishOnBack = false;
        }else{
            phoneRecoverPwdTab.setTextColor(getResources().getColor(R.color.color_525252));
            phoneRecoverPwdLine.setVisibility(View.VISIBLE);
            jdRecoverPwdTab.setTextColor(getResources().getColor(R.color.color_A0A0A0));
            jdRecoverPwdLine.setVisibility(View.INVISIBLE);
            jdRecoverPwdLayout.setVisibility(View.GONE);
            phoneRecoverPwdLayout.setVisibility(View.VISIBLE);
            finishOnBack = true;
        }
    }
    
    private void initJdWebView(){
        
        WebSettings settings = jdWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        
        /** 增加DingDong */
        String defUA = settings.getUserAgentString();
        // Appends a fixed token and version to the WebView's default user agent string.
        StringBuilder sb = new StringBuilder(defUA);
        sb.append(" ").append("DingDong").append("/3.1.2.251");
        String UA = sb.toString();
        jdWebView.getSettings().setUserAgentString(UA);
        
        jdWebView.setWebViewClient(webViewClient);
        jdWebView.requestFocusFromTouch();
        jdWebView.setWebChromeClient(webChromeClient);
        // The returnurl query parameter in this start address is the value that webViewClient
        // watches for before closing the screen.
        jdWebView.loadUrl("https://plogin.m.jd.com/cgi-bin/m/mfindpwd?show_title=0&appid=YOUR_APP_ID&returnurl=https://www.vendor.example");
        
    }
    
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("reg", "url = " + url);
            try {
                // Each intercepted URL is loaded in the same view. If its returnurl parameter
                // equals the return address given in the start URL, the activity finishes and true
                // is returned. Exceptions are printed and fall through to the default result.
                view.loadUrl(url);
                String result = Uri.parse(url).getQueryParameter("returnurl");
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("https://www.vendor.example")) {
                    finish();
                    return true;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    
    private WebChromeClient webChromeClient = new WebChromeClient() {
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d("reg", "title = "+title);
        }
    };

    private void updateLoginButtonByPhone(){
        // Only the length is checked here; the full format check happens on click in
        // validatePhoneInput.
        if (phoneLength == 11) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
        } else {
            repeatBindingLayout.setVisibility(View.GONE);
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.login_login_unable);
        }
    }
    
    private void updateLoginButtonByAgreement(boolean isAgreed) {
        // Both conditions are required. For example, a ticked box with a 10-character number keeps
        // the button disabled.
        if(isAgreed && phoneLength == 11) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
        } else {
            repeatBindingLayout.setVisibility(View.GONE);
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.login_login_unable);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                onBackPressed();
                break;
            case R.id.phone_login:
                // 验证手机号
                if (!validatePhoneInput()) {
                    return;
                }

                // 进入短信校验界面或重置密码界面
                showWaitingDialog(0);

                // Types 3 and 4 first query whether the number is already bound; only
                // bindCheckListener then sends the code.
                if ("4".equalsIgnoreCase(vcodeType)
                    || "3".equalsIgnoreCase(vcodeType)) {
                    // 判断手机号是否重复绑定
                    reqManager.qryAccIsBind("5", "", phoneEditText.getText().toString(),
                        bindCheckListener);
                } else if("5".equalsIgnoreCase(vcodeType)){
                    //找回密码按类型2发送验证码
                    reqManager.sendVcode(phoneEditText.getText().toString(), normalizeVcodeType("2"),
                        sendVcodeListener);
                } else {
                    reqManager.sendVcode(phoneEditText.getText().toString(), normalizeVcodeType(vcodeType),
                        sendVcodeListener);
                }
                break;
            case R.id.tv_jd_recover_pwd:
                switchRecoverTab(true);
                break;
            case R.id.tv_phone_recover_pwd:
                switchRecoverTab(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // If the WebView has no history left, back finishes just as in the other modes.
        if(finishOnBack){
            finish();
        }else{
            if(jdWebView.canGoBack()){
                jdWebView.goBack();
            }else{
                finish();
            }
        }
    }

    /**
     * 验证手机号格式
     * 
     * @return boolean 返回类型
     */
    private boolean validatePhoneInput() {
        String phone = phoneEditText.getText().toString();
        // Util.isPhoneNumber decides the format. An invalid number shows a toast, and neither the
        // dialog nor any request is started.
        if (!Util.isPhoneNumber(phone)) {
            ToastUtil.toast(R.string.phoneNumError);
            return false;
        }
        return true;
    }

    /**
     * Called through ThirdPartyAccountMgr once a bind succeeds, so this screen closes.
     */
    @Override
    public void phoneBindSuccess(UserProfile profile) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This is the only checked-change listener registered, so the agreement rule is applied
        // here whatever the mode.
        updateLoginButtonByAgreement(isChecked); 
    }
    
    
    //用户服务协议或者隐私政策
    private final int SERVICE_PROTOCOL = 2;
    /**
     * Type codes given to AgreementLinkSpan; each selects which screen a tapped link opens.
     */
    private final int PRIVACY_PROTOCOL = 1;
    /**
     * 自定义ClickSpan
     */
    private class AgreementLinkSpan extends ClickableSpan {

        private int type;
        
        public AgreementLinkSpan(int type) {
            this.type = type;
        }

        /**
         * Each type opens its own screen; any other type does nothing.
         */
        public void onClick(View widget) {
            if(type == PRIVACY_PROTOCOL){
                Intent intent = new Intent(PhoneRegisterActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            if(type == SERVICE_PROTOCOL){
                Intent intent = new Intent(PhoneRegisterActivity.this, ServiceProtocolActivity.class);
                startActivity(intent);
            }
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the underline that ClickableSpan's default drawing adds, leaving only the
            // color spans as the link styling.
            ds.setUnderlineText(false);
            
        }
    }
}

/*
 * Runs the login screen in one of two modes chosen by the "login_type" extra. In phone mode the
 * second field takes an SMS code, which is sent straight to the account login request. In the
 * other mode the trimmed password is hashed and passed to WJLoginHelper, whose returned pin and a2
 * then go to that same request. Text watchers track both field lengths to gate the login button,
 * and a privacy checkbox gates the login button and third-party icons. Helper callbacks may attach
 * a picture challenge, held in picDataInfo, which must be answered before the next attempt and can
 * be refreshed by tapping its image.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.entity.UserEntity;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.activity.PrivacyPolicyActivity;
import com.solvirio.android.activity.ServiceProtocolActivity;
import com.solvirio.android.login.LoginTypeManager;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * 手机登录、京东账号登录
 */
public class PhoneAndJDLoginActivity extends BaseLoginActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The second field holds the password in account mode and the SMS code in phone mode;
     * doPhoneSmsLogin reads it as the code.
     */
    private EditText phoneEdit, passwordEdit;
    private TextView loginButton;
    private ImageView eyeIcon; // 小眼睛
    private TextView registerText; // 注册
    private TextView forgetPasswordText; // 忘记密码
    private LinearLayout loginOperationLayout;
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout titleLayout;
    private View titleLine;

    /**
     * Set to true in onCreate; nothing in this class resets it.
     */
    public static boolean created = false;
    private View rootView;
    private ImageView clearButton;// 清除输入的手机号
    private ImageView picCodeImage; // 验证码
    private EditText authCodeEdit; // 编辑验证码
    private LinearLayout authCodeLayout;// 验证码布局
    /**
     * True means the next eye tap reveals the text: togglePasswordVisibility applies the
     * plain-text transformation while this is true and then flips it.
     */
    private boolean passwordVisible = true;
    /**
     * Set only in initLoginMode; decides whether the login button sends an SMS login or a password
     * login, and whether back shows the exit dialog.
     */
    private boolean phoneLoginMode = false; // 是否是：真实手机登录模式
    /**
     * Assigned only in account mode by initJdLoginUi; the password login and picture refresh paths
     * use it.
     */
    private WJLoginHelper wjLoginHelper;
    private ImageView privacySelectIcon; // 已阅读隐私相关
    private TextView privacyRemindText;// 隐私说明
    private LinearLayout privacyLayout; // 隐私布局
    private ReqManager reqManager;
    /**
     * pin and a2 come from WJLoginHelper after a successful password login and are cleared before
     * each fresh attempt. Together with lastAccount and lastPassword they let doJdLogin skip the
     * helper when the same credentials are submitted again.
     */
    private String pin = "";
    private String a2 = "";
    /**
     * Non-null while a picture challenge is pending. validateInputs then requires the code field,
     * and doJdLogin passes this object, carrying the typed code, to the helper.
     */
    private PicDataInfo picDataInfo;
    /**
     * Kept current by phoneWatcher and passwordWatcher so that updateSubmitState can judge both
     * fields without reading them.
     */
    private int phoneLength = 0;// 手机长度
    private int passwordLength = 0;// 密码长度
    private String lastAccount = "";
    private String lastPassword = "";
    private StringBuffer smsCheckUrl;
    /**
     * Loaded from preferences in initPrivacyTip and flipped by the checkbox; the flip is not
     * written back to preferences in this class.
     */
    private boolean privacyAgreed = false;// 隐私协议是否同意

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        rootView = getLayoutInflater().inflate(R.layout.phone_and_jd_login_layout, null);
        addContentView(rootView);
        // Order matters here. Views must be bound before initPrivacyTip sets their state, and
        // initLoginMode runs last so that, in account mode, it can hide the privacy layout and
        // force the icons on regardless of what initPrivacyTip decided.
        initViews();
        initPrivacyTip();
        initLoginMode();
    }


    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_number);
        passwordEdit = (EditText) findViewById(R.id.user_password);
        loginButton = (TextView) findViewById(R.id.login_but);
        loginButton.setOnClickListener(this);
        // phoneEdit gets two text listeners. phoneWatcher updates the length gate, and the
        // activity itself, registered further down, toggles the clear icon.
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        eyeIcon = findViewById(R.id.img_login_hidden);
        eyeIcon.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.user_registered);
        forgetPasswordText = (TextView) findViewById(R.id.user_back_passwoid);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        authCodeEdit = (EditText) findViewById(R.id.autoCode);
        picCodeImage = (ImageView) findViewById(R.id.imageViewAutoCode);
        picCodeImage.setOnClickListener(this);
        authCodeLayout = (LinearLayout) findViewById(R.id.autoCodeLayout);

        loginOperationLayout = (LinearLayout) findViewById(R.id.phone_login_operation_layout);
        backButton = (ImageView) findViewById(R.id.base_back);
        titleText = (TextView) findViewById(R.id.base_title);
        backButton.setOnClickListener(this);
        titleLayout = findViewById(R.id.base_login_layout_title);
        titleLine = findViewById(R.id.base_login_layout_title_line);
        privacySelectIcon = findViewById(R.id.image_privacy_select);
        privacyRemindText = findViewById(R.id.tv_privacy_remind);
        privacyLayout = findViewById(R.id.liner_privacy);

        privacySelectIcon.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        // The activity listens to both the text and the focus of the phone field, so the clear
        // icon shows only when the field is focused and non-empty.
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
    }

    /***
     * 初始化隐私协议提示
     */
    private void initPrivacyTip() {
        // When the policy was accepted earlier, the notice is hidden and logins are allowed.
        // Otherwise the notice is built with two tappable links and logins start out blocked.
        privacyAgreed = ApplicationPrefsManager.getInstance().isAngryPrivacyPolicy();
        if (privacyAgreed) {
            privacyLayout.setVisibility(View.GONE);
            setLoginIconsEnabled(true);
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
            String remindString = getString(R.string.privacy_remind);
            String serviceProtocolString = getString(R.string.service_agreement);
            String andString = getString(R.string.and);
            String privacyPolicyString = getString(R.string.privacy_policy_content);
            SpannableString string = new SpannableString(
                    remindString + serviceProtocolString + andString + privacyPolicyString);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
                    Color.parseColor("#18C9FE"));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                    Color.parseColor("#18C9FE"));
            // These are character offsets into the concatenated notice. For example, with lengths
            // 10, 4, 1 and 4, serviceStart=10, serviceEnd=14, privacyStart=15 and privacyEnd=19. The
            // service link then spans [10,14) and the privacy link spans [15,19).
            int serviceStart = remindString.length();
            int serviceEnd = remindString.length() + serviceProtocolString.length();
            int privacyStart = remindString.length() + serviceProtocolString.length()
                    + andString.length();
            int privacyEnd = remindString.length() + serviceProtocolString.length()
                    + andString.length() + privacyPolicyString.length();
            string.setSpan(colorSpan1, serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(colorSpan2, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Type 2 opens the service agreement and type 1 the privacy policy, matching
            // ProtocolLinkSpan.onClick; each link covers the same range as its colour span.
            string.setSpan(new ProtocolLinkSpan(2), serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new ProtocolLinkSpan(1), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // LinkMovementMethod is what routes taps on this text to the ClickableSpan objects;
            // without it the links would only be coloured.
            privacyRemindText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyRemindText.setText(string);
            setLoginIconsEnabled(false);
        }
    }

    /***
     * 设置登录按钮QQ等图标是否可点
     *
     * @param enable true 可点
     */
    private void setLoginIconsEnabled(boolean enable) {
        // Swaps each of the four third-party icons, the checkbox and the login button between
        // their active and dimmed looks.
        if (enable) {
            weiboLoginIcon.setImageResource(R.drawable.sina_login_icon);
            qqLoginIcon.setImageResource(R.drawable.qq_login_icon);
            weixinLoginIcon.setImageResource(R.drawable.wx_login_icon);
            jdLoginIcon.setImageResource(R.drawable.login_jd_enable);
            privacySelectIcon.setImageResource(R.drawable.box_checked);
            loginButton.setBackgroundResource(R.drawable.bg_login_white);
            loginButton.setTextColor(Color.parseColor("#18C9FE"));
        } else {
            weiboLoginIcon.setImageResource(R.drawable.login_blog_disable);
            qqLoginIcon.setImageResource(R.drawable.login_qq_disable);
            weixinLoginIcon.setImageResource(R.drawable.login_weichat_disable);
            jdLoginIcon.setImageResource(R.drawable.login_jd_disable);
            privacySelectIcon.setImageResource(R.drawable.box_uncheck);
            loginButton.setBackgroundResource(R.drawable.bg_login_halftrans);
            loginButton.setTextColor(getResources().getColor(R.color.white));
        }
        // 禁止or允许登录
        weiboLoginIcon.setClickable(enable);
        qqLoginIcon.setClickable(enable);
        weixinLoginIcon.setClickable(enable);
        jdLoginIcon.setClickable(enable);
        // This gate uses setClickable and is separate from the setEnabled gate in
        // setSubmitEnabled, so the login button answers taps only when both allow it.
        loginButton.setClickable(enable);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This runs for the phone field only. For example, typing the first digit while the field
        // is focused shows the clear icon, and deleting the last one hides it.
        if (StringUtil.isNotEmpty(charSequence)) {
            if (phoneEdit.hasFocus()) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Mirrors onTextChanged for focus moves, so leaving the field hides the icon even when the
        // field still has text.
        if (hasFocus) {
            // 此处为得到焦点时的处理内容
            if (StringUtil.isNotEmpty(phoneEdit.getText())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            // 此处为失去焦点时的处理内容
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initLoginMode() {
        reqManager = new ReqManager();
        // Needs the launching intent to carry extras. Any login_type other than "phone", including
        // a missing one, selects account mode.
        String loginType = getIntent().getExtras().getString("login_type");
        returnForResult = getIntent().getExtras().getBoolean("refresh_tgt_jd", false);
        if ("phone".equals(loginType)) {
            phoneLoginMode = true;
            setMainBackground(R.drawable.login_bg);
            initPhoneLoginUi();// 切换到手机登录模式
            showThirdLayout();
            titleLayout.setVisibility(View.INVISIBLE);
            titleLine.setVisibility(View.GONE);

        } else {// 默认初始化，显示京东登录
            // Account mode hides the privacy notice and allows logins regardless of saved consent,
            // overriding what initPrivacyTip set.
            privacyLayout.setVisibility(View.GONE);
            setLoginIconsEnabled(true);
            initJdLoginUi();
            hideThirdLayout();
            titleLayout.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }
    }

    private void initJdLoginUi() {
        // Hides the register and forgot-password row and reuses the phone field for the account
        // name.
        loginOperationLayout.setVisibility(View.GONE);
        phoneEdit.setHint(getString(R.string.jd_account));
        titleText.setText(getString(R.string.jd_login));
        wjLoginHelper = UserUtil.getWJLoginHelper();
        backButton.setVisibility(View.VISIBLE);
    }

    private void initPhoneLoginUi() {
        // Limits the field to phone input of at most 11 characters, then prefills the last saved
        // phone with the cursor at its end.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        String lastPhone = ApplicationPrefsManager.getInstance().getLastPhone();
        phoneEdit.setText(lastPhone);
        phoneEdit.setSelection(lastPhone.length());

        titleText.setText(getString(R.string.phone_login));
        backButton.setVisibility(View.GONE);
    }

    private void doJdLogin() {
        // 重新请求登录
        showWaitingDialog(100);
        // The cached pin and a2 are reused only when the trimmed account and password both match
        // the last submitted ones and both tokens are non-blank. For example, a retry after the
        // account request failed skips the helper call.
        if (lastAccount.equals(phoneEdit.getText().toString().trim())
                && lastPassword.equals(passwordEdit.getText().toString().trim())
                && StringUtil.isNotBlank(pin) && StringUtil.isNotBlank(a2)) {
            // 直接使用上次返回的pin a2进行登陆
            setSubmitEnabled(true);
            // Login type "4" carries pin and a2 with the other fields empty; the result goes to
            // accLoginListener. The button stays disabled until a callback re-enables it.
            reqManager.accLogin("4", pin, a2, "", "", "", accLoginListener);
        } else {
            // On a failed check the waiting dialog opened above is closed and nothing is sent.
            if (!validateInputs()) {
                dismissWaitingDialog();
                return;
            }
            // 可能还需要验证码
            prepareAuthCode();
            // prepareAuthCode must run before the helper call, so that the typed picture code is
            // stored in picDataInfo, which that call receives. Clearing pin and a2 means a failed
            // attempt leaves nothing for the shortcut above to reuse.
            lastAccount = phoneEdit.getText().toString().trim();
            lastPassword = passwordEdit.getText().toString().trim();
            pin = "";
            a2 = "";
            // The helper receives MD5.encrypt32 of the trimmed password, not the password itself.
            String password = MD5.encrypt32(lastPassword);
            wjLoginHelper.JDLoginWithPassword(lastAccount, password, picDataInfo, jdLoginCallback);
        }
    }

    /**
     * 设置提交按钮和验证码图片是否禁用，true 为禁用
     */
    private void setSubmitEnabled(boolean enable) {
        // true 时不可点
        if (enable) {
            // 登录按钮只有在收到京东登录接口请求回调后再改为可点击
            loginButton.setEnabled(false);
            picCodeImage.setEnabled(false);
        } else {
            // Passing false re-enables both. Every failure path and updateSubmitState rely on this
            // branch.
            loginButton.setEnabled(true);
            picCodeImage.setEnabled(true);
        }
    }

    private void updateSubmitState() {
        // For example, phone "138" (length 3) with an empty password (length 0) calls
        // setSubmitEnabled(true), which disables the button; one character in each field enables
        // it. Lengths are raw, so spaces count.
        if (phoneLength > 0 && passwordLength > 0) {
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
    }

    /**
     * The LoginFailProcessor passed in handles specific failure kinds, and the outer overrides
     * handle success, network errors and general failures. Every failure path closes the waiting
     * dialog and re-enables the button, except showPicData, which only displays the challenge.
     */
    OnLoginCallback jdLoginCallback = new OnLoginCallback(
            new LoginFailProcessor() {

                @Override
                protected void onCommonHandler(FailResult failResult) { // 登录失败处理
                    dismissWaitingDialog();
                    super.onCommonHandler(failResult);
                    LogUtil.d("dev", "onCommonHandler  error code = " + failResult.getReplyCode());
                    LogUtil.d("dev", "onCommonHandler  error result = " + failResult.getMessage());
                    ToastUtil.toast(failResult.getMessage());
                    setSubmitEnabled(false);
                }

                @Override
                public void accountNotExist(FailResult failResult) {
                    dismissWaitingDialog();
                    super.accountNotExist(failResult);
                    LogUtil.d("dev", "accountNotExist replayCode = " + failResult.getReplyCode());
                    LogUtil.d("dev", "accountNotExist errorMessage = " + failResult.getMessage());
                    ToastUtil.toast(failResult.getMessage());
                    setSubmitEnabled(false);
                }

                @Override
                protected void showPicData(PicDataInfo picData) {// 传回验证码数据，需要显示验证码
                    super.showPicData(picData);
                    // The challenge is stored even when null, which clears any pending challenge
                    // as far as validateInputs is concerned.
                    picDataInfo = picData;
                    if (picDataInfo != null) {
                        authCodeLayout.setVisibility(View.VISIBLE);
                        byte[] picBytes = picDataInfo.getsPicData();
                        // The challenge image arrives as encoded bytes and is decoded into a
                        // bitmap for the image view.
                        Bitmap bm = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
                        picCodeImage.setImageBitmap(bm);
                    }
                }
            }) {

        @Override
        public void onSuccess() {
            // Caches the helper's pin and a2 so that doJdLogin can resend them if the same
            // credentials are submitted again.
            pin = wjLoginHelper.getPin();
            a2 = wjLoginHelper.getA2();
            // 登陆成功，用pin和a2登录账号
            reqManager.accLogin("4", pin, a2, "", "", "", accLoginListener);
        }

        @Override
        public void onError(ErrorResult errorResult) { // 处理网络层失败
            // Covers network-level failures. The details are logged, and only a generic network
            // message is shown.
            LogUtils.d("dev", "onError  code = " + errorResult.getErrorCode() +
                    "  msg = " + errorResult.getErrorMsg());
            dismissWaitingDialog();
            setSubmitEnabled(false);
            ToastUtil.toast(getString(R.string.jd_net_error));
        }

        @Override
        public void onFail(FailResult failResult) { // 登录失败处理
            LogUtils.d("dev", "onFail code = " + failResult.getReplyCode() +
                    "  msg = " + failResult.getMessage());
            dismissWaitingDialog();
            setSubmitEnabled(false);
            try {
                String errorMsg = failResult.getMessage();
                // A failure may carry a new picture challenge; it replaces picDataInfo, or clears
                // it when the failure carries none.
                picDataInfo = failResult.getPicDataInfo();
                if (picDataInfo != null) {
                    // 显示验证码数据
                    authCodeLayout.setVisibility(View.VISIBLE);
                    byte[] picBytes = picDataInfo.getsPicData();
                    Bitmap bm = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
                    picCodeImage.setImageBitmap(bm);
                }
                // Code 8 and any code other than 7 show the message as a toast. Code 7 opens a tip
                // dialog with an empty action, so its commit button just dismisses it.
                if (failResult.getReplyCode() == 8) {
                    ToastUtil.toast(errorMsg);
                } else if (failResult.getReplyCode() == 7) {// 账号不存在
                    showTipDialog(PhoneAndJDLoginActivity.this,
                            getString(R.string.submit),
                            getString(R.string.account_not_exist), "");
                } else {
                    ToastUtil.toast(errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs the same checks as validateInputs. When they pass, it disables the button and copies
     * the trimmed typed code into the pending challenge.
     */
    private void prepareAuthCode() {
        if (validateInputs()) {
            setSubmitEnabled(true);

            // 图形验证码机制
            if (picDataInfo != null) {
                // 图形验证码不为空
                String authCode = authCodeEdit.getText().toString().trim();
                picDataInfo.setAuthCode(authCode);
            }

        }
    }

    /**
     * Checks the account, then the password, then the picture code, the last only while a
     * challenge is pending. The first empty one gets a toast and the method returns false. Values
     * are trimmed, so input of only spaces counts as empty.
     */
    private boolean validateInputs() {

        boolean retValue = false;

        String userName = phoneEdit.getText().toString().trim();
        if (userName == null || userName.equals("")) {
            ToastUtil.toast(R.string.please_input_username);
            phoneEdit.setFocusable(true);
            return retValue;
        }

        String password = passwordEdit.getText().toString().trim();
        if (password == null || password.equals("")) {
            ToastUtil.toast(R.string.please_input_password);
            passwordEdit.setFocusable(true);
            return retValue;
        }

        String authCode = authCodeEdit.getText().toString().trim();
        if (picDataInfo != null && (authCode == null || authCode.equals(""))) {
            ToastUtil.toast(R.string.please_input_code);
            authCodeEdit.setFocusable(true);
            return retValue;
        }

        retValue = true;
        return retValue;
    }

    /***
     * 刷新验证码
     */
    private void refreshPicCode() {
        try {
            // Does nothing when no challenge is pending. Otherwise it disables the button and
            // image and sets the challenge code to "0" before asking the helper for a new image.
            if (picDataInfo != null) {
                setSubmitEnabled(true);
                picDataInfo.setAuthCode("0");
                // 刷新图形验证码机制
                wjLoginHelper.refreshImageCode(picDataInfo,
                        new OnDataCallback() {

                            @Override
                            public void onSuccess(Object o) {
                                // 返回PicDataInfo对象，刷新图形验证码
                                showPicData((PicDataInfo) o);
                            }

                            @Override
                            public void onError(ErrorResult errorResult) {
                                setSubmitEnabled(false);
                                ToastUtil.toast(getString(R.string.jd_net_error));
                            }

                            @Override
                            public void onFail(FailResult failResult) {
                                setSubmitEnabled(false);
                                // Reply codes 17 and 18 both drop the challenge and hide its
                                // layout, so the next login no longer asks for a code. Any failure
                                // still shows its message.
                                if (failResult.getReplyCode() == 17) {
                                    picDataInfo = null;
                                    authCodeLayout.setVisibility(View.GONE);
                                }
                                if (failResult.getReplyCode() == 18) {
                                    picDataInfo = null;
                                    authCodeLayout.setVisibility(View.GONE);
                                }
                                ToastUtil.toast(failResult.getMessage());
                            }

                            // Re-enables the button and image, then shows the new challenge the
                            // same way jdLoginCallback does.
                            public void showPicData(PicDataInfo picData) {
                                setSubmitEnabled(false);
                                picDataInfo = picData;
                                if (picDataInfo != null) {
                                    authCodeLayout.setVisibility(View.VISIBLE);
                                    byte[] picBytes = picDataInfo.getsPicData();
                                    Bitmap bm = BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
                                    picCodeImage.setImageBitmap(bm);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // An exception thrown while starting the refresh re-enables the button and image.
            setSubmitEnabled(false);
        }
    }

    /**
     * Colour comes from the ForegroundColorSpan set on the same range. This span only removes the
     * default underline and opens a page by type: 1 is the privacy policy and 2 the service
     * agreement.
     */
    class ProtocolLinkSpan extends ClickableSpan {
        private int linkType;

        public ProtocolLinkSpan(int type) {
            this.linkType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            // Any other type value builds the intent but starts nothing.
            if (linkType == 1) {
                intent.setClass(PhoneAndJDLoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            if (linkType == 2) {
                intent.setClass(PhoneAndJDLoginActivity.this, ServiceProtocolActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The commit action decides what opens. "toRegist" starts registration for a result with
     * request code 10, "need_back_pwd" opens a password-recovery page at a fixed address,
     * "need_sms_checked" opens the address held in smsCheckUrl, and any other value only dismisses
     * the dialog.
     */
    private void showTipDialog(Context context, String title, String content, final String action) {
        VboxTipDialog dialog = new VboxTipDialog(this);
        dialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCommit() {
                if ("toRegist".equals(action)) {
                    Intent intent = new Intent(PhoneAndJDLoginActivity.this, RegisterActivity.class);
                    PhoneAndJDLoginActivity.this.startActivityForResult(intent, 10);
                } else if ("need_back_pwd".equals(action)) {
                    Intent intent =
                            new Intent(PhoneAndJDLoginActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", "https://plogin.m.jd.com/cgi-bin/m/mfindpwd?appid=YOUR_APP_ID&returnurl=http://wjlogina");
                    intent.putExtra("html_canback", true);
                    startActivity(intent);
                } else if ("need_sms_checked".equals(action)) {
                    Intent intent =
                            new Intent(PhoneAndJDLoginActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", smsCheckUrl.toString());
                    intent.putExtra("html_canback", true);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void clickCancel() {

            }
        });
        dialog.show();
        dialog.initData(content, getString(R.string.cancel), getString(R.string.submit));
        dialog.initBlackColor();
    }

    private void doPhoneSmsLogin() {
        // In this mode the second field holds the SMS code. The phone number is saved before the
        // request, so it is prefilled next time even if login fails. Both fields are sent
        // untrimmed with login type "5".
        showWaitingDialog(0);
        String phoneNo = phoneEdit.getText().toString();
        ApplicationPrefsManager.getInstance().saveLastPhone(phoneNo);
        String smsCode = passwordEdit.getText().toString();
        reqManager.accLogin("5", "", "", "", phoneNo, smsCode, loginResultListener);
    }

    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.open_eyes);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.close_eyes);
        }
        passwordVisible = !passwordVisible;
        passwordEdit.postInvalidate();
        // 切换后将EditText光标置于末尾
        CharSequence charSequence = passwordEdit.getText();
        // Only Spannable text supports Selection. EditText returns an Editable, which is one, so
        // the cursor goes back to the end after the transformation changes.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing the text triggers the watchers, which reset phoneLength to 0 and so
                // disable the login button.
                phoneEdit.setText("");
                clearButton.setVisibility(View.GONE);
                showSoftInputDelayed();
                break;
            case R.id.img_login_hidden:
                togglePasswordVisibility();
                break;
            case R.id.imageViewAutoCode:
                refreshPicCode();// 刷新验证码
                break;
            case R.id.login_but: {
                // The same button sends an SMS-code login in phone mode and a password login
                // otherwise.
                if (phoneLoginMode) {
                    doPhoneSmsLogin();// 手机验证码登录
                } else {
                    doJdLogin();// 京东账号登录
                }
                break;
            }
            case R.id.image_privacy_select:// 是否同意隐私选框
                // Flipping the box re-gates every login path, both the button and the third-party
                // icons, through setLoginIconsEnabled.
                privacyAgreed = !privacyAgreed;
                setLoginIconsEnabled(privacyAgreed);
                break;
            case R.id.user_registered:
                // Registration and password recovery open the same screen, told apart only by the
                // "vcode_type" extra.
                Intent intentRegisterUser = new Intent(this, PhoneRegisterActivity.class);
                // 注册传1；忘记密码传2
                intentRegisterUser.putExtra("vcode_type","1");
                startActivity(intentRegisterUser);
                break;
            case R.id.user_back_passwoid:
                Intent intentRegisterPassword = new Intent(this, PhoneRegisterActivity.class);
                // 注册传1；忘记密码传2
                intentRegisterPassword.putExtra("vcode_type","2");
                startActivity(intentRegisterPassword);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Phone mode asks before leaving by showing the exit dialog; account mode just closes.
        if (phoneLoginMode) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Only afterTextChanged does work here: it records the new length and re-evaluates the button.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneLength = s.length();
            updateSubmitState();
        }
    };
    /**
     * Works like phoneWatcher for the second field, which holds the password or the SMS code
     * depending on mode.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordLength = s.length();
            updateSubmitState();
        }
    };

    /**
     * Handles the SMS login response. A non-null result marks the login as phone, stores any
     * third-party profiles, and records one account: userbaseinfo when present, otherwise the
     * first entry in userprofiles.
     */
    ReqManager.ReqListener<AccRegisterResult> loginResultListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> entity) {
            if (entity != null) {// 登录成功
                if (entity.Result != null) {
                    ApplicationPrefsManager.getInstance().setIsPhoneLogin(true);// 记录当前登录为phone
                    if (entity.Result.userprofiles != null) {
                        ThirdPartyAccountMgr.getInstance().setThirdAccount(entity.Result.userprofiles);// 第三方的账户
                    }
                    if (entity.Result.userbaseinfo != null) {// 登录成功
                        UserProfile userInfo = entity.Result.userbaseinfo;
                        String userId = userInfo.userid;
                        // Both branches fill the same UserLoginInfo fields and set login type "1";
                        // they differ only in which profile supplies the values.
                        UserLoginInfo loginInfo = new UserLoginInfo();
                        LoginTypeManager.getInstance().setLoginType("1");
                        loginInfo.setLoginAccount(userInfo.openid);
                        loginInfo.setUserAccount(userInfo.nickname);
                        loginInfo.setHeadImg(userInfo.imgurl);
                        loginInfo.setUserId(userId);
                        UserAccountMgr.getInstance().addUserAccount(loginInfo);
                        // 记录当前登录账户
                        ApplicationPrefsManager.getInstance().setUserId(userId);
                    } else if (entity.Result.userprofiles != null
                            && !entity.Result.userprofiles.isEmpty()) {
                        // 取第一个
                        UserProfile userInfo = entity.Result.userprofiles.get(0);
                        String userId = userInfo.userid;
                        UserLoginInfo loginInfo = new UserLoginInfo();
                        LoginTypeManager.getInstance().setLoginType("1");
                        loginInfo.setLoginAccount(userInfo.openid);
                        loginInfo.setUserAccount(userInfo.nickname);
                        loginInfo.setHeadImg(userInfo.imgurl);
                        loginInfo.setUserId(userId);
                        UserAccountMgr.getInstance().addUserAccount(loginInfo);
                        // 记录当前登录账户
                        ApplicationPrefsManager.getInstance().setUserId(userId);
                    }

                    // The vbox list request goes out for any non-null result, even when neither
                    // profile source produced an account.
                    reqManager.getUserVboxList(vboxListListener);

                    // The analytics user is bound only when both userbaseinfo and a non-empty
                    // userprofiles list exist. It uses the first profile's nickname, user type "0"
                    // and blank values for the other fields.
                    if (entity.Result.userbaseinfo != null && entity.Result.userprofiles != null &&
                            !entity.Result.userprofiles.isEmpty()) {
                        UserProfile user = entity.Result.userprofiles.get(0);
                        UserEntity userEntity = new UserEntity();
                        // 用户身份：游客(0)
                        String userType = "0";
                        userEntity.uType = userType;
                        userEntity.setUtype(userType);
                        userEntity.setuId("");
                        userEntity.setuMail("");
                        userEntity.setuName(user.nickname);
                        userEntity.setUNumber("");
                        FlowerCollector.bindUser(PhoneAndJDLoginActivity.this, FlowerCollector.UserState.Login, userEntity);
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Network errors close the waiting dialog and show a generic message.
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> entity) {
            dismissWaitingDialog();
            // The server's description is shown only when the response, its Base and its
            // Returndesc are all non-null; otherwise the dialog closes with no message.
            if (entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                ToastUtil.toast(entity.Base.Returndesc);
            }
        }
    };
}

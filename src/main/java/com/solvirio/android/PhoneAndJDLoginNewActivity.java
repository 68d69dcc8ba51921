/*
 * Signs a user in with an account name or phone number and a password, and keeps the third-party
 * login buttons locked until a privacy agreement box is ticked. A login click validates the form.
 * Input that is 11 characters long and starts with "1" goes to ReqManager.accLogin and comes back
 * through phoneLoginListener. Any other input goes to WJLoginHelper.JDLoginWithPassword and comes
 * back through jdLoginCallback. When the phone login fails with either of two return codes, it
 * retries through the helper path with the saved loginPhone and loginPassword, and a helper
 * success is then exchanged through accLogin for the app account. The two text-watcher lengths and
 * the privacy flags decide how the login button looks, and picDataInfo carries any captcha the
 * helper asks for into the next password attempt.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.solvirio.android.login.PushManager2;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Acts as a second TextWatcher and the focus listener for phoneInput, where it only drives the
 * clear button. It is also the click listener for every tappable view wired in initViews.
 */
public class PhoneAndJDLoginNewActivity extends BaseLoginActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {


    /**
     * Assigned in initTitleBar, which runs from initData. Captcha refreshes and password logins
     * depend on onCreate having finished.
     */
    private WJLoginHelper loginHelper;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText captchaInput;
    private ImageView passwordToggleButton;
    private ImageView captchaImage;
    private LinearLayout captchaLayout;
    private TextView loginButton;
    /**
     * Flipped on each tap by togglePasswordVisible. True means the next tap will reveal the
     * password.
     */
    private boolean passwordHidden = true;
    private boolean loginPending = false;
    /**
     * Current captcha state. When it is non-null, validateLoginForm demands a code and writes it
     * in here. It is set by showPicData, jdLoginCallback.onFail and a successful refresh, and
     * cleared when a refresh fails with reply code 17 or 18.
     */
    private PicDataInfo picDataInfo;
    private ReqManager reqManager;
    /**
     * jdPin and jdA2 are read from loginHelper only after a successful helper login. They are then
     * passed straight to accLogin.
     */
    private String jdPin = "";
    private String jdA2 = "";
    private View rootView;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView privacyCheckIcon;
    private LinearLayout privacyLayout;
    private TextView privacyText;
    /**
     * Raw checkbox state, loaded from prefs in initPrivacyTip and flipped by the checkbox icon.
     * refreshLoginButton reads this flag, while validateInput and loginOptionListener read
     * agreementChecked. updateLoginOptions keeps the two flags equal.
     */
    private boolean privacyAgreed = false;
    private ImageView clearButton;
    private TextView jdLoginTab;
    private TextView phoneLoginTab;
    private TextView jdLoginLine;
    private TextView phoneLoginLine;
    private ImageView jdTabIcon;
    private LinearLayout phoneLoginLayout;
    private RelativeLayout otherOptionsLayout;
    private TextView quickRegisterText;
    private TextView recoverPasswordText;
    private StringBuffer htmlUrl;
    private boolean agreementChecked = false;
    /**
     * Trimmed values captured in onLoginClick. They are kept so phoneLoginListener.onFail can
     * retry the same credentials through the password path.
     */
    private String loginPhone = "";
    private String loginPassword = "";
    /**
     * Untrimmed lengths of the two inputs, kept by phoneWatcher and passwordWatcher. Whitespace
     * therefore counts here even though validation trims.
     */
    private int phoneLength;
    private int passwordLength;


    /**
     * Receives the accLogin type "5" request sent by loginWithPhone. It stores the returned
     * identity locally and then asks for the user's device list.
     */
    ReqManager.ReqListener<AccRegisterResult> phoneLoginListener = new ReqManager.ReqListener<AccRegisterResult>() {
        @Override
        public void onResult(ResponseEntity<AccRegisterResult> responseVo) {
            if (null!=responseVo && null!=responseVo.Result) {
                ApplicationPrefsManager.getInstance().setIsPhoneLogin(true);
                // The profile list is stored before the user id is chosen below, whether or not
                // userbaseinfo is present.
                if (null!=responseVo.Result.userprofiles) {
                    ThirdPartyAccountMgr.getInstance().setThirdAccount(responseVo.Result.userprofiles);
                }
                // userbaseinfo is preferred as the identity source. Without it, the first
                // userprofiles entry is used. If both are absent, no account or user id is saved,
                // but the device list is still requested.
                if (null!=responseVo.Result.userbaseinfo) {
                    UserProfile up = responseVo.Result.userbaseinfo;
                    String userId = up.userid;
                    UserLoginInfo loginInfo = new UserLoginInfo();

                    PushManager2.getInstance().bindPushDid("1");

                    loginInfo.setLoginAccount(up.openid);
                    loginInfo.setUserAccount(up.nickname);
                    loginInfo.setHeadImg(up.imgurl);
                    loginInfo.setUserId(userId);
                    UserAccountMgr.getInstance().addUserAccount(loginInfo);
                    ApplicationPrefsManager.getInstance().setUserId(userId);
                } else {
                    if (null != responseVo.Result.userprofiles && !responseVo.Result.userprofiles.isEmpty()) {
                        UserProfile up = responseVo.Result.userprofiles.get(0);
                        String userId = up.userid;
                        UserLoginInfo loginInfo = new UserLoginInfo();

                        PushManager2.getInstance().bindPushDid("1");

                        loginInfo.setLoginAccount(up.openid);
                        loginInfo.setUserAccount(up.nickname);
                        loginInfo.setHeadImg(up.imgurl);
                        loginInfo.setUserId(userId);
                        UserAccountMgr.getInstance().addUserAccount(loginInfo);
                        ApplicationPrefsManager.getInstance().setUserId(userId);
                    }
                }
                // Sent for every non-null Result. The outcome goes to vboxListListener.
                reqManager.getUserVboxList(vboxListListener);
                // Analytics binding happens only when userbaseinfo and a non-empty userprofiles
                // are both present. Even then the name comes from userprofiles.get(0), not from
                // userbaseinfo.
                if (null!=responseVo.Result.userbaseinfo && null != responseVo.Result.userprofiles && !responseVo.Result.userprofiles.isEmpty()) {
                    UserProfile up = responseVo.Result.userprofiles.get(0);
                    UserEntity userEntity=new UserEntity();
                    userEntity.uType="0";
                    userEntity.setUtype("0");
                    userEntity.setuId("");
                    userEntity.setuMail("");
                    userEntity.setuName(up.nickname);
                    userEntity.setUNumber("");
                    FlowerCollector.bindUser(PhoneAndJDLoginNewActivity.this,FlowerCollector.UserState.Login,userEntity);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<AccRegisterResult> responseVo) {
            // A missing response, Base or description closes the dialog without any toast.
            if (null == responseVo || null == responseVo.Base || null == responseVo.Base.Returndesc) {
                dismissWaitingDialog();
            } else {
                String returncode = responseVo.Base.Returncode;
                // Only these two codes fall back to the password login. The waiting dialog is left
                // up on purpose, because loginWithPassword reuses a dialog that is already
                // showing.
                if (returncode.equalsIgnoreCase("000109") || returncode.equalsIgnoreCase("000034")) {
                    // 改用京东账号密码登录
                    loginWithPassword(loginPhone, loginPassword);
                } else {
                    dismissWaitingDialog();
                    ToastUtil.toast(responseVo.Base.Returndesc);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initPrivacyTip and initData, since both touch them.
        super.onCreate(savedInstanceState);
        // Public static flag that other code can read. It is set on every create and never cleared
        // in this class.
        created = true;
        rootView = getLayoutInflater().inflate(R.layout.phone_and_jd_login_layout_new, null);
        addContentView(rootView);
        initViews();
        initPrivacyTip();
        initData();
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_number);
        passwordInput = findViewById(R.id.user_password);
        loginButton = findViewById(R.id.login_but);
        loginButton.setOnClickListener(this);
        // 添加监听
        phoneInput.addTextChangedListener(phoneWatcher);        // 为登录名或手机号文本框添加监听
        passwordInput.addTextChangedListener(passwordWatcher);    // 为密码文本框添加监听
        passwordToggleButton = findViewById(R.id.img_login_hidden);
        passwordToggleButton.setOnClickListener(this);
        captchaInput = findViewById(R.id.autoCode);
        captchaImage = findViewById(R.id.imageViewAutoCode);
        captchaImage.setOnClickListener(this);
        captchaLayout = findViewById(R.id.autoCodeLayout);
        //把标题相关的几个放到头上来
        backButton = findViewById(R.id.base_back);
        titleView = findViewById(R.id.base_title);
        backButton.setOnClickListener(this);
        titleLayout = findViewById(R.id.base_login_layout_title);
        privacyCheckIcon = findViewById(R.id.image_privacy_select);
        privacyText = findViewById(R.id.tv_privacy_remind);
        privacyLayout = findViewById(R.id.liner_privacy);
        privacyCheckIcon.setOnClickListener(this);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnFocusChangeListener(this);
        jdLoginTab = findViewById(R.id.tv_jd_login);
        phoneLoginTab = findViewById(R.id.tv_phone_login);
        jdLoginTab.setOnClickListener(this);
        phoneLoginTab.setOnClickListener(this);
        jdLoginLine = findViewById(R.id.tv_jd_login_line);
        phoneLoginLine = findViewById(R.id.tv_phone_login_line);
        jdTabIcon = findViewById(R.id.iv_jd_login_icon);
        phoneLoginLayout = findViewById(R.id.ll_phone_login);
        otherOptionsLayout = findViewById(R.id.rl_login_other_option);
        quickRegisterText = findViewById(R.id.tv_quick_register);
        recoverPasswordText = findViewById(R.id.tv_recover_password);
        quickRegisterText.setOnClickListener(this);
        recoverPasswordText.setOnClickListener(this);
    }

    private void initPrivacyTip() {
        // Once agreement has been saved, the whole checkbox row is hidden and the login options
        // start enabled.
        privacyAgreed = ApplicationPrefsManager.getInstance().isAngryPrivacyPolicy();
        if (privacyAgreed) {
            privacyLayout.setVisibility(View.GONE);
            updateLoginOptions(true);
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
            String remind = getString(R.string.privacy_remind);
            String serviceAgreement = getString(R.string.service_agreement);
            String and = getString(R.string.and);
            String privacyPolicyContent = getString(R.string.privacy_policy_content);
            // 1、创建这种不可变长度文本（扩充字符串&不可变字符串）
            SpannableString spStr = new SpannableString(remind + serviceAgreement + and + privacyPolicyContent);
            // 2、创建颜色styleSpan对象
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.BLACK_color));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.BLACK_color));
            //3、使用SpannableString类调用setSpan方法设置样式
            int serviceStart = remind.length();
            int serviceEnd = remind.length() + serviceAgreement.length();
            int privacyStart = remind.length() + serviceAgreement.length() + and.length();
            int privacyEnd = privacyPolicyContent.length() + privacyStart;
            spStr.setSpan(colorSpan1, serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spStr.setSpan(colorSpan2, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Type 2 marks the service agreement and type 1 the privacy policy. PrivacyLinkSpan
            // turns these into the is_privacy_policy extra.
            spStr.setSpan(new PrivacyLinkSpan(2), serviceStart, serviceEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spStr.setSpan(new PrivacyLinkSpan(1), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //4、Textview添加文本
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(spStr);
            updateLoginOptions(false);
        }
    }

    /**
     * The button look is refreshed first, from privacyAgreed. Then agreementChecked and the four
     * third-party icons are set to match `enable`. Only the icons change here; the actual clicks
     * are blocked by loginOptionListener.
     */
    private void updateLoginOptions(boolean enable) {
        refreshLoginButton();
        if (enable) {
            agreementChecked = true;
            weiboLoginIcon.setImageResource(R.drawable.sina_login_icon);
            qqLoginIcon.setImageResource(R.drawable.qq_login_icon);
            weixinLoginIcon.setImageResource(R.drawable.wx_login_icon);
            jdLoginIcon.setImageResource(R.drawable.jd_new_login_icon);
            privacyCheckIcon.setImageResource(R.drawable.box_checked);
        } else {
            agreementChecked = false;
            weiboLoginIcon.setImageResource(R.drawable.login_blog_disable);
            qqLoginIcon.setImageResource(R.drawable.login_qq_disable);
            weixinLoginIcon.setImageResource(R.drawable.login_weichat_disable);
            jdLoginIcon.setImageResource(R.drawable.login_jd_disable);
            privacyCheckIcon.setImageResource(R.drawable.box_uncheck);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only when the phone field is focused and not empty. onFocusChange
        // applies the same rule when focus moves.
        if (StringUtil.isNotEmpty(s) && phoneInput.hasFocus()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && StringUtil.isNotEmpty(phoneInput.getText())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
        reqManager = new ReqManager();
        @SuppressWarnings("unused")
        String login_type = getIntent().getExtras().getString("login_type");
        // Defaults to false when the extra is absent.
        returnForResult = getIntent().getExtras().getBoolean("refresh_tgt_jd", false);
        showThirdLayout();
        setLoginListener(loginOptionListener);
        initTitleBar();
        restoreLastPhone();
    }


    private void initTitleBar() {
        titleLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        titleView.setText(getString(R.string.login));
        titleView.setTextColor(getResources().getColor(R.color.BLACK_color));
        backButton.setVisibility(View.GONE);
        // The helper is fetched here, so the password login and captcha paths require initData to
        // have run.
        loginHelper = UserUtil.getWJLoginHelper();
    }

    /**
     * 上一次输入的手机号
     */
    private void restoreLastPhone() {
        String lastPhone = ApplicationPrefsManager.getInstance().getLastPhone();
        if (StringUtil.isNotEmpty(lastPhone)) {
            // setText fires phoneWatcher, so phoneLength and the button state pick up the restored
            // number. setSelection then puts the cursor at its end.
            phoneInput.setText(lastPhone);
            phoneInput.setSelection(lastPhone.length());
        }
        showThirdLayout();
    }


    private void setLoading(boolean enabled) {
        return;
    }

    // 添加登录名文本框监听器
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updates the length and redraws the button on every edit of the phone field.
            phoneLength = s.length();
            refreshLoginButton();
        }

    };


    // 添加密码文本框监听器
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
            refreshLoginButton();
        }

    };

    // 第三方登录需先勾选同意协议
    private BaseLoginActivity.LoginOptionListener loginOptionListener = new BaseLoginActivity.LoginOptionListener() {
        @Override
        public void onWeiboLogin() {
            if (!agreementChecked) {
                ToastUtil.toast(R.string.login_tip_1);
            } else {
                loginWeibo();
            }
        }

        @Override
        public void onQqLogin() {
            if (!agreementChecked) {
                ToastUtil.toast(R.string.login_tip_1);
            } else {
                loginQq();
            }
        }

        @Override
        public void onWeixinLogin() {
            if (!agreementChecked) {
                ToastUtil.toast(R.string.login_tip_1);
            } else {
                loginWeixin();
            }
        }

        @Override
        public void onJdLogin() {
            if (!agreementChecked) {
                ToastUtil.toast(R.string.login_tip_1);
            } else {
                loginJd();
            }
        }
    };

    /**
     * Only the background changes here; the button stays clickable, and validateInput does the
     * real check. Example: with phone 11, password 0, the captcha row is hidden and the button
     * looks disabled. With both lengths above 0 but no agreement, it also looks disabled, but the
     * captcha row is left as is.
     */
    private void refreshLoginButton() {
        if (phoneLength > 0 && passwordLength > 0 && privacyAgreed) {
            loginButton.setBackgroundResource(R.drawable.login_btn_enable_bg);
        } else if (phoneLength == 0 || passwordLength == 0) {
            captchaLayout.setVisibility(View.GONE);
            loginButton.setBackgroundResource(R.drawable.login_btn_unenable_bg);
        } else {
            loginButton.setBackgroundResource(R.drawable.login_btn_unenable_bg);
        }
    }

    private boolean validateInput() {
        boolean result = false;
        String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // Checks run in order: both fields empty, then phone empty, then password empty, then
        // agreement. Only the first failing check shows a toast.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(pwd)) {
            ToastUtil.toast(R.string.login_tip_2);
        } else if (phone == null || phone.equals("")) {
            ToastUtil.toast(R.string.please_input_username);
            // 设置文本框获取焦点
            phoneInput.setFocusable(true);
        } else if (pwd == null || pwd.equals("")) {
            ToastUtil.toast(R.string.please_input_password);
            // 设置文本框获取焦点
            passwordInput.setFocusable(true);
        } else if (!agreementChecked) {
            ToastUtil.toast(R.string.login_tip_1);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Runs only when a captcha already exists. The stored code is reset to "0" and then the helper
     * is asked for a new image.
     */
    private void refreshCaptcha() {
        try {
            if (picDataInfo != null) {
                setLoading(true);
                picDataInfo.setAuthCode("0");
                loginHelper.refreshImageCode(picDataInfo, new OnDataCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        updateCaptchaImage((PicDataInfo) object);
                    }

                    private void updateCaptchaImage(PicDataInfo obj) {
                        setLoading(false);
                        PicDataInfo data = obj;
                        // The returned info replaces the stored one before the null check, so a
                        // null result drops the captcha requirement.
                        picDataInfo = data;
                        if (data != null) {
                            captchaLayout.setVisibility(View.VISIBLE);
                            byte[] bmpData = picDataInfo.getsPicData();
                            @SuppressWarnings("UnnecessaryLocalVariable") Bitmap bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                            captchaImage.setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onError(ErrorResult arg0) {
                        setLoading(false);
                        ToastUtil.toast(getString(R.string.jd_net_error));
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        setLoading(false);
                        // For reply code 17 or 18 the captcha is discarded and its row hidden, so
                        // the next password login sends none. The failure message is shown in
                        // every case.
                        if (failResult.getReplyCode() == 17) {
                            picDataInfo = null;
                            captchaLayout.setVisibility(View.GONE);
                        }
                        if (failResult.getReplyCode() == 18) {
                            picDataInfo = null;
                            captchaLayout.setVisibility(View.GONE);
                        }
                        ToastUtil.toast(failResult.getMessage());
                    }
                });

            }
        } catch (Exception e) {
            setLoading(false);
        }
    }

    /**
     * The commit button chooses its action by the `action` string. "toRegist" opens
     * RegisterActivity with request code 10, "need_back_pwd" opens BackPasswordActivity with a
     * fixed page, "need_sms_checked" opens it with htmlUrl, and anything else just dismisses. The
     * only call here passes "".
     */
    private void showTipDialog(final Context context, String leftMsg, String rightMsg, final String action) {
        VboxTipDialog tipDialog = new VboxTipDialog(this);
        tipDialog.addListener(new VboxTipDialog.ResetDialogListener() {
            @Override
            public void clickCancel() {
            }

            @Override
            public void clickCommit() {
                if ("toRegist".equals(action)) {
                    Intent intent = new Intent(PhoneAndJDLoginNewActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, 10);
                } else if ("need_back_pwd".equals(action)) {
                    Intent intent = new Intent(PhoneAndJDLoginNewActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", "https://plogin.m.jd.com/cgi-bin/m/mfindpwd?appid=YOUR_APP_ID&returnurl=http://wjlogina");
                    intent.putExtra("html_canback", true);
                    startActivity(intent);
                } else if ("need_sms_checked".equals(action)) {
                    Intent intent = new Intent(PhoneAndJDLoginNewActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", htmlUrl.toString());
                    intent.putExtra("html_canback", true);
                    startActivity(intent);
                } else {
                    tipDialog.dismiss();
                }
            }
        });

        tipDialog.show();
        tipDialog.initData(rightMsg, getString(R.string.cancel), getString(R.string.submit));
        tipDialog.initBlackColor();
    }

    /**
     * The untrimmed field text is sent. The number is saved as the last phone before the request,
     * so restoreLastPhone shows it next time even if login fails.
     */
    private void loginWithPhone() {
        showWaitingDialog(0);
        String phone = phoneInput.getText().toString();
        ApplicationPrefsManager.getInstance().saveLastPhone(phone);
        reqManager.accLogin("5", "", "", "", phone, passwordInput.getText().toString(), phoneLoginListener);
    }

    /**
     * Called from onLoginClick for input that is not an 11-digit number starting with 1, and from
     * phoneLoginListener.onFail as the fallback after a phone login is rejected. The waiting dialog
     * is shown only if not already up, so the fallback path keeps the single dialog it started
     * with.
     */
    private void loginWithPassword(String phone, String pwd) {
        // Validation reads the input fields, not the parameters. On the fallback path those are
        // the same values onLoginClick captured.
        if (!validateLoginForm()) {
            return;
        }
        if (!isWaitingDialogShowing()) {
            showWaitingDialog(0);
        }
        // Only the 32-character MD5 of the password is handed to the helper, together with
        // picDataInfo, which is null when no captcha is pending.
        String mdPassword = MD5.encrypt32(pwd);
        ApplicationPrefsManager.getInstance().saveLastPhone(phone);
        loginHelper.JDLoginWithPassword(phone, mdPassword, picDataInfo, jdLoginCallback);
    }

    /**
     * Same empty-field checks as validateInput, but with no agreement check and with an added
     * captcha check. When a captcha is pending, the typed code is written into picDataInfo before
     * returning true.
     */
    private boolean validateLoginForm() {
        boolean result = false;
        String phone = phoneInput.getText().toString().trim();
        if (phone == null || phone.equals("")) {
            ToastUtil.toast(R.string.please_input_username);
            // 设置文本框获取焦点
            phoneInput.setFocusable(true);
        } else {
            String pwd = passwordInput.getText().toString().trim();
            if (pwd == null || pwd.equals("")) {
                ToastUtil.toast(R.string.please_input_password);
                // 设置文本框获取焦点
                passwordInput.setFocusable(true);
            } else {
                String auth = captchaInput.getText().toString().trim();
                if (picDataInfo != null && (auth == null || auth.equals(""))) {
                    ToastUtil.toast(R.string.please_input_code);
                    // 设置文本框获取焦点
                    captchaInput.setFocusable(true);
                } else {
                    if (picDataInfo != null) {
                        String authcode = captchaInput.getText().toString().trim();
                        picDataInfo.setAuthCode(authcode);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    private void togglePasswordVisible() {
        if (passwordHidden) {
            // HideReturnsTransformationMethod shows the password as plain text, and
            // PasswordTransformationMethod masks it again.
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggleButton.setImageResource(R.drawable.open_eyes);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggleButton.setImageResource(R.drawable.close_eyes);
        }
        passwordHidden = !passwordHidden;
        passwordInput.postInvalidate();
        // Moves the cursor back to the end after the transformation has been swapped.
        CharSequence text = passwordInput.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * The LoginFailProcessor overrides handle the failures routed to it by the helper. The outer
     * onSuccess, onError and onFail handle the remaining outcomes. Each failure handler closes the
     * waiting dialog.
     */
    OnLoginCallback jdLoginCallback = new OnLoginCallback(new LoginFailProcessor() {
        @Override
        protected void onCommonHandler(FailResult failResult) {
            dismissWaitingDialog();
            // The base handler still runs after the dialog closes, and the message is then shown.
            super.onCommonHandler(failResult);
            LogUtil.d("gys", "onCommonHandler error code = " + failResult.getReplyCode());
            LogUtil.d("gys", "onCommonHandler error result = " + failResult.getMessage());
            ToastUtil.toast(failResult.getMessage());
            setLoading(false);
        }

        ;

        @Override
        public void accountNotExist(FailResult failResult) {
            dismissWaitingDialog();
            super.accountNotExist(failResult);
            LogUtil.d("gys", "accountNotExist replayCode = " + failResult.getReplyCode());
            LogUtil.d("gys", "accountNotExist errorMessage = " + failResult.getMessage());
            // Reply code 7 gets a fixed text instead of the server message.
            if (failResult.getReplyCode() == 7) {
                ToastUtil.toast("密码错误");
            } else {
                ToastUtil.toast(failResult.getMessage());
                setLoading(false);
            }
        }

        ;

        @Override
        protected void showPicData(PicDataInfo picData) {
            super.showPicData(picData);
            dismissWaitingDialog();
            // Stores the captcha so that validateLoginForm asks for a code and the next attempt
            // sends it back.
            picDataInfo = picData;
            LogUtils.d("gys", "showPicData   ");
            if (picDataInfo != null) {
                LogUtils.d("gys", "mPicDataInfo != null  ");
                captchaLayout.setVisibility(View.VISIBLE);

                byte[] bmpData = picDataInfo.getsPicData();
                @SuppressWarnings("UnnecessaryLocalVariable") Bitmap bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                captchaImage.setImageBitmap(bmp);
            }
        }

        ;

    }) {

        @Override
        public void onSuccess() {
            // 登录成功
            jdPin = loginHelper.getPin();
            jdA2 = loginHelper.getA2();
            // A successful JD login is not the end of sign-in: the pin and A2 from the helper are
            // exchanged through accLogin with type "4", and that result goes to accLoginListener
            // rather than phoneLoginListener.
            reqManager.accLogin("4", jdPin, jdA2, "", "", "", accLoginListener);
        }

        @Override
        public void onError(ErrorResult arg0) {
            dismissWaitingDialog();
            setLoading(false);
            ToastUtil.toast(getString(R.string.jd_net_error));
        }

        @Override
        public void onFail(FailResult failResult) {
            dismissWaitingDialog();
            setLoading(false);
            try {
                String result = failResult.getMessage();
                // 显示验证码图片
                picDataInfo = failResult.getPicDataInfo();
                if (picDataInfo != null) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    byte[] bmpData = picDataInfo.getsPicData();
                    @SuppressWarnings("UnnecessaryLocalVariable") Bitmap bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                    captchaImage.setImageBitmap(bmp);
                }
                // Reply code 7 opens the tip dialog with account_not_exist. Code 8 and all other
                // codes just show the message.
                if (failResult.getReplyCode() == 8) {
                    ToastUtil.toast(result);
                } else if (failResult.getReplyCode() == 7) {
                    showTipDialog(PhoneAndJDLoginNewActivity.this, getString(R.string.submit), getString(R.string.account_not_exist), "");
                } else {
                    ToastUtil.toast(result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Clearing the text already fires phoneWatcher. phoneLength is still reset
                // explicitly before the button is refreshed.
                phoneInput.setText("");
                clearButton.setVisibility(View.GONE);
                showSoftInputDelayed();
                this.phoneLength = 0;
                refreshLoginButton();
                break;
            case R.id.img_login_hidden:
                togglePasswordVisible();
                break;
            case R.id.imageViewAutoCode:
                refreshCaptcha();
                break;
            case R.id.login_but:
                onLoginClick();
                break;
            case R.id.image_privacy_select:
                // The checkbox flips privacyAgreed, and updateLoginOptions brings
                // agreementChecked, the icons and the button into line with it. The choice is not
                // written to prefs here.
                privacyAgreed = !privacyAgreed;
                updateLoginOptions(privacyAgreed);
                break;
            case R.id.tv_quick_register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_recover_password:
                Intent intent2 = new Intent(this, PhoneRegisterActivity.class);
                // Opens PhoneRegisterActivity with vcode_type "5" for password recovery.
                intent2.putExtra("vcode_type", "5");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void onLoginClick() {
        if (!validateInput()){
            return;
        }
        loginPhone = phoneInput.getText().toString().trim();
        loginPassword = passwordInput.getText().toString().trim();
        // 以1开头的11位号码按手机号登录，其余按京东账号登录
        if (loginPhone.startsWith("1") && loginPhone.length() == 11) {
            loginWithPhone();
        } else {
            loginWithPassword(loginPhone, loginPassword);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always shows the exit dialog instead of finishing directly.
        showExitDialog();
    }

    /**
     * Link span for the agreement text. type 1 opens the privacy policy and type 2 the service
     * agreement. Any other type starts nothing.
     */
    class PrivacyLinkSpan extends ClickableSpan {
        private int type;

        public PrivacyLinkSpan(int type) {
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base link colour is not applied, so the black ForegroundColorSpan stays visible
            // and only the underline is added.
            ds.setUnderlineText(true);// 是否显示下划线
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PhoneAndJDLoginNewActivity.this, PrivacyPolicyActivity.class);
            intent.putExtra("is_login_page", true);
            if (type == 1) {
                intent.putExtra("is_privacy_policy", true);
                startActivity(intent);
            }
            if (type == 2) {
                intent.putExtra("is_privacy_policy", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Read by code outside this class. It is set true in onCreate and never reset here.
     */
    public static boolean created = false;
}

/*
 * Sign-in screen that checks the user name, the password and, when one is shown, a captcha before
 * signing in through WJLoginHelper with an MD5-hashed password. Text watchers and callback objects
 * are separate classes built around this activity. They work on its package-private fields and the
 * static helpers updateLoginButton, showMessageDialog and resetForm. A click whose trimmed input
 * matches the previous attempt, while lastUserName and lastPassword are both set, skips the helper
 * and calls httpClient.login directly. setFormBusy disables the buttons while a request runs, and
 * resetForm clears that busy state.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.log.Logger;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.pojo.AppInfo;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.dialog.ConfirmDialog;
import com.iflytek.vbox.dialog.MessageDialog;
import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.CaptchaResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LoginResponse;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Handles clicks for the eye toggle, captcha refresh, register, login and password-recovery views.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView loginBtn;
    private ImageView loginHidden;
    private EditText mUserPassword;
    /**
     * True while the password is masked. Each eye click flips it after swapping the transformation
     * method.
     */
    private boolean isCheck = true;

    EditText mUserName;
    private TextView mRegistered;
    private TextView mBackpwd;

    private Button btnRefreshCheckCode;// button
    private ProgressBar loginProgressBar;// 等待条
    ImageView imageViewAutoCode;
    private EditText editTextAutoCode;
    RelativeLayout autoCodeLayout;

    HttpRequester httpClient;
    AppInfo appInfo;

    /**
     * updateLoginButton enables login only when both lengths are above zero.
     */
    int userNameLength;
    int passwordLength;

    /**
     * 登录结果回调
     */
    HttpRequester.ResponseCallback<LoginResponse> loginResultCallback = new LoginCallback(this);

    /**
     * 验证码结果回调
     */
    HttpRequester.ResponseCallback<CaptchaResponse> captchaResultCallback = new CaptchaCallback(this);

    /**
     * 京东登录结果回调
     */
    OnLoginCallback jdLoginCallback = new JdLoginCallback(this);

    /**
     * When this is non-null, a login click requires a captcha entry, and the entered code is
     * stored on this object before the request.
     */
    PicDataInfo captchaInfo;

    /**
     * 京东登录助手
     */
    WJLoginHelper loginHelper;

    String lastUserName = "";
    String lastPassword = "";
    /**
     * Trimmed user name and password from the last submitted attempt. They are compared against
     * the fields on the next click.
     */
    private String inUserName = "";
    private String inPassword = "";

    StringBuffer resultBuffer;

    /**
     * 密码改变监听
     */
    private TextWatcher passwordWatcher = new PasswordWatcher(this);

    /**
     * 账户改变监听
     */
    private TextWatcher userNameWatcher = new UserNameWatcher(this);

    /**
     * 根据输入状态切换登录按钮是否可用
     */
    static void updateLoginButton(LoginActivity activity) {
        // Example: a user name of length 3 with an empty password leaves the button disabled and
        // shows the "unable" background.
        if (activity.userNameLength > 0 && activity.passwordLength > 0) {
            activity.loginBtn.setEnabled(true);
            activity.loginBtn.setBackgroundResource(R.drawable.login_btn_enable_selector);
        } else {
            activity.loginBtn.setEnabled(false);
            activity.loginBtn.setBackgroundResource(R.drawable.login_login_unable);
        }
    }

    /**
     * Builds a two-button dialog labeled cancel and submit. Its listener receives this activity,
     * the dialog and the extra string.
     */
    static void showMessageDialog(LoginActivity activity, String message, String extra) {
        MessageDialog dialog = new MessageDialog(activity, message, activity.getString(R.string.cancel),
                activity.getString(R.string.submit));
        dialog.clickListener = new MessageDialogListener(activity, dialog, extra);
        dialog.show();
    }

    /**
     * Only calls setFormBusy(false), which re-enables both buttons.
     */
    static void resetForm(LoginActivity activity) {
        activity.setFormBusy(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        loginHidden = (ImageView) findViewById(R.id.img_login_hidden);
        mUserName = (EditText) findViewById(R.id.user_name);
        mUserPassword = (EditText) findViewById(R.id.user_password);
        loginBtn = (TextView) findViewById(R.id.login_but);
        editTextAutoCode = (EditText) findViewById(R.id.autoCode);
        mRegistered = (TextView) findViewById(R.id.user_registered);
        mBackpwd = (TextView) findViewById(R.id.user_back_passwoid);
        loginProgressBar = (ProgressBar) findViewById(R.id.loginpbar);
        imageViewAutoCode = (ImageView) findViewById(R.id.imageViewAutoCode);
        btnRefreshCheckCode = (Button) findViewById(R.id.btnrefcheckcode);
        autoCodeLayout = (RelativeLayout) findViewById(R.id.autoCodeLayout);
        mRegistered.setOnClickListener(this);
        mBackpwd.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        loginHidden.setOnClickListener(this);
        btnRefreshCheckCode.setOnClickListener(this);
        mUserPassword.addTextChangedListener(passwordWatcher);
        mUserName.addTextChangedListener(userNameWatcher);

        // prepareClientInfo runs before getClientInfo is read for the login helper.
        ChatApplication.prepareClientInfo();
        httpClient = new HttpRequester();
        loginHelper = new WJLoginHelper(this, ChatApplication.getClientInfo());
        // 日志输出
        loginHelper.SetDevleop(false);

        // If the helper holds a stored account, the name field is prefilled with it and the cursor
        // is placed after its last character.
        String userName = loginHelper.getUserAccount();
        if (userName != null) {
            mUserName.setText(userName);
            mUserName.setSelection(userName.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_login_hidden:
                // Switching the transformation method moves the cursor, so the selection is reset
                // to the end of the text below.
                if (isCheck) {
                    mUserPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginHidden.setImageResource(R.drawable.open_eyes);
                } else {
                    mUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginHidden.setImageResource(R.drawable.close_eyes);
                }
                isCheck = !isCheck;
                mUserPassword.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = mUserPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btnrefcheckcode:
                try {
                    // A refresh happens only while a captcha is active. It marks the form busy and
                    // sets the auth code on captchaInfo before asking the helper for a new image.
                    // If an exception is thrown, the form is re-enabled.
                    if (captchaInfo != null) {
                        refreshingCaptcha = true;
                        setFormBusy(true);
                        captchaInfo.setAuthCode("0");
                        loginHelper.refreshImageCode(captchaInfo, new CaptchaRefreshCallback(this));
                    }
                } catch (Exception e) {
                    setFormBusy(false);
                }
                break;
            case R.id.user_registered:
                Intent regisIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(regisIntent);
                break;
            case R.id.login_but:
                boolean noticed = false;
                // Both fields are compared after trimming, so added surrounding spaces still count
                // as the same input.
                if (inUserName.equals(mUserName.getText().toString().trim())
                        && inPassword.equals(mUserPassword.getText().toString().trim())
                        && StringUtil.isNotEmpty(lastUserName) && StringUtil.isNotEmpty(lastPassword)) {
                    setFormBusy(true);
                    httpClient.login(lastUserName, lastPassword, loginResultCallback);
                } else {
                    try {
                        // Checks run in order: user name, then password, then the captcha (only
                        // when captchaInfo exists). The first empty field shows a toast, makes its
                        // field focusable, and sets noticed, which stops the submission. Input of
                        // only spaces trims to empty and counts as missing.
                        String username = mUserName.getText().toString().trim();
                        if (username == null || username.equals("")) {
                            ToastUtil.show(R.string.please_input_username);
                            mUserName.setFocusable(true);
                            noticed = true;
                        } else {
                            String password = mUserPassword.getText().toString().trim();
                            if (password == null || password.equals("")) {
                                ToastUtil.show(R.string.please_input_password);
                                mUserPassword.setFocusable(true);
                                noticed = true;
                            } else {
                                String yzm = editTextAutoCode.getText().toString().trim();
                                // A captcha entry is demanded only when captchaInfo is set. With
                                // no captcha, an empty code field is ignored.
                                if (captchaInfo != null && (yzm == null || yzm.equals(""))) {
                                    ToastUtil.show(R.string.please_input_code);
                                    editTextAutoCode.setFocusable(true);
                                    noticed = true;
                                }
                            }
                        }
                        // The form becomes busy only after every check passes. If an exception is
                        // thrown in this block, the form is re-enabled.
                        if (!noticed) {
                            refreshingCaptcha = false;
                            setFormBusy(true);
                            if (captchaInfo != null) {
                                String yzm = editTextAutoCode.getText().toString().trim();
                                captchaInfo.setAuthCode(yzm);
                            }
                        }
                    } catch (Exception ex) {
                        setFormBusy(false);
                        ex.printStackTrace();
                    }
                    if (!noticed) {
                        // Remembers the trimmed input, so that the next click can tell whether the
                        // credentials have changed; the pin and A2 of an earlier sign-in are dropped.
                        inUserName = mUserName.getText().toString().trim();
                        inPassword = mUserPassword.getText().toString().trim();
                        lastUserName = "";
                        lastPassword = "";

                        // 京东登录接口
                        String encPassword = MD5.encrypt32(inPassword);
                        // The password is hashed with MD5.encrypt32 before it goes to the helper,
                        // along with the current captchaInfo, which may be null. The result
                        // arrives in jdLoginCallback.
                        loginHelper.JDLoginWithPassword(inUserName, encPassword, captchaInfo, false,
                                jdLoginCallback);
                    }
                }
                break;
            case R.id.user_back_passwoid:
                Intent intent = new Intent(LoginActivity.this, BackPasswordActivity.class);
                intent.putExtra("html_url",
                        "https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1");
                intent.putExtra("html_canback", true);
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * 刷新验证码标志
     */
    private boolean refreshingCaptcha = false;

    /**
     * 设置界面无响应
     */
    final void setFormBusy(boolean enable) {
        // true disables both buttons and shows the "unable" background. false enables both and
        // restores the selector, whatever the field lengths are.
        if (enable) {
            loginBtn.setEnabled(false);
            btnRefreshCheckCode.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.login_login_unable);
        } else {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.login_btn_enable_selector);
            btnRefreshCheckCode.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. It asks for confirmation, and
        // ExitDialogListener handles the answer.
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.exist_sure),
                getString(R.string.submit), getString(R.string.cancel));
        dialog.listener = new ExitDialogListener(this);
        dialog.show();
        // Tapping outside the dialog dismisses it and leaves the screen open.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to FlowerCollector alongside the activity lifecycle.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    /**
     * 声波信息日志
     */
    public static Logger soundWaveLog = Logger.getLogger("soundwaveinfo");
}

/*
 * Runs a screen that signs a user in with an account and password through the login SDK helper,
 * then looks up a user id over HTTP and picks the next screen. A login click either reuses the pin
 * and a2 from the last SDK success, when the trimmed account and password are unchanged, or
 * validates the input and starts a fresh password login. SDK success passes pin and a2 to
 * getJDLoginUserId. Its result stores the user id, adds an account record and requests the user's
 * device list, and that list decides which activity opens. picData holds the captcha picture, and
 * while it is non-null the captcha field is mandatory. setLoading disables both buttons while a
 * request is running, and the callbacks that end each request chain re-enable them.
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

import com.android.volley.VolleyError;
import com.iflytek.log.Logger;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UserUtil;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.JDLoginResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;

import com.solvirio.android.data.StatsReporter;
import com.solvirio.android.login.PushManager2;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Activity that keeps the login form state and acts as the click listener for the cancel text, the
 * eye icon, the captcha refresh button and the login button.
 */
public class AddUserLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static file-backed logger that receives the pin and the user id once they are resolved.
     */
    public static Logger logger = Logger.log2File("soundwaveinfo");

    private EditText userNameEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private Button loginButton, refreshCaptchaButton;
    private ImageView captchaImage;
    private RelativeLayout captchaLayout;
    private ProgressBar progressBar2;
    /**
     * Starts true, so the first tap on the eye icon shows the password; togglePasswordVisibility
     * flips it after applying the matching transformation.
     */
    private boolean isPasswordHidden = true;
    private ImageView hidePasswordIcon;
    private TextView cancelTextView;
    /**
     * Field lengths as last reported by the two text watchers. updateLoginButton enables login
     * only when both are above zero.
     */
    private int userNameLength, passwordLength;
    /**
     * Captcha state from the login SDK. When it is non-null, validateInput requires the captcha
     * field, and prepareLogin copies the trimmed captcha text into it before it goes out with the
     * password login.
     */
    private PicDataInfo picData;
    private ReqManager reqManager;
    /**
     * Set true when a captcha refresh starts and false when a login passes validation.
     */
    private boolean isCaptchaRefresh;
    private UserLoginInfo loginInfo;
    private WJLoginHelper loginHelper;
    /**
     * Counts reply code 7 failures. It cycles 0, 1, 2 and goes back to 0 on the third such
     * failure.
     */
    private int captchaErrorCount = 0;
    /**
     * pin and a2 come from the last successful SDK login, and empty means none is held. A fresh
     * password login clears both before it starts, so they can never pair with a different
     * account.
     */
    private String pin = "";
    private String a2 = "";
    /**
     * Read only when a tip dialog of type need_sms_checked is committed, to supply the page to
     * open.
     */
    private StringBuffer smsUrl;
    /**
     * Trimmed account and password of the last attempt that passed validation. The next click
     * compares against them to decide whether pin and a2 can be reused.
     */
    private String lastAccount = "";
    private String lastPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, and both must run before onClick can use reqManager
        // or loginHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_login);
        initViews();
        initData();
    }

    /**
	 * 
	 * 方法描述：事件初始化
	 * 
	 */
    private void initViews() {
        hidePasswordIcon = (ImageView)findViewById(R.id.img_login_hidden);
        userNameEdit = (EditText)findViewById(R.id.user_name);
        passwordEdit = (EditText)findViewById(R.id.user_password);
        loginButton = (Button)findViewById(R.id.login_but);
        captchaEdit = (EditText)findViewById(R.id.autoCode);
        progressBar2 = (ProgressBar)findViewById(R.id.loginpbar);
        captchaImage = (ImageView)findViewById(R.id.imageViewAutoCode);
        refreshCaptchaButton = (Button)findViewById(R.id.btnrefcheckcode);
        captchaLayout = (RelativeLayout)findViewById(R.id.autoCodeLayout);
        cancelTextView = (TextView)findViewById(R.id.add_login_cancel_tv);
        // Listeners are attached only after every view is bound, because the watchers call
        // updateLoginButton, which touches loginButton.
        loginButton.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        refreshCaptchaButton.setOnClickListener(this);
        userNameEdit.addTextChangedListener(userNameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        cancelTextView.setOnClickListener(this);
    }

    /**
     * Only afterTextChanged does work: it records the new length and re-evaluates the login
     * button.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordLength = s.length();
            updateLoginButton();
        }
    };

    private TextWatcher userNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length counts untrimmed text, so a name of only spaces still enables the button.
            // validateInput trims that name and rejects it on click.
            userNameLength = s.length();
            updateLoginButton();
        }
    };

    private void updateLoginButton () {
        // Example: a name of length 3 and a password of length 0 disable the button. One password
        // character makes both lengths positive and enables it.
        if ((userNameLength > 0) && (passwordLength > 0)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void initData() {
        // The request manager serves the user id and device list calls, and the helper serves
        // password login and captcha refresh.
        reqManager = new ReqManager();
        loginHelper = UserUtil.getWJLoginHelper();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_login_cancel_tv:
                finish();
                break;
            case R.id.img_login_hidden:
                togglePasswordVisibility();
                break;
            case R.id.btnrefcheckcode:
                refreshCaptcha();
                break;
            case R.id.login_but:
                // The shortcut needs all four conditions. Example: after SDK success, a failed
                // user id lookup still leaves pin and a2 set, so a second click with the text
                // unchanged skips the SDK and retries only getJDLoginUserId.
                if (lastAccount.equals(userNameEdit.getText().toString().trim())
                        && lastPassword.equals(passwordEdit.getText().toString().trim())
                        && StringUtil.isNotBlank(pin)
                        && StringUtil.isNotBlank(a2)) {
                    // 上次登录成功后，账号密码没改变，用pin和a2登录
                    setLoading(true);
                    reqManager.getJDLoginUserId(pin, a2, loginListener);
                } else {
                    // prepareLogin only validates and sets loading; the password login below runs
                    // only when validation passes.
                    if (!validateInput()) {
                        // Breaking here leaves lastAccount, pin and a2 untouched, so invalid input
                        // does not throw away credentials that could still be reused.
                        break;
                    }
                    prepareLogin();
                    // Saved before the request is sent, so the next click compares against this
                    // attempt whatever its outcome.
                    lastAccount = userNameEdit.getText().toString().trim();
                    lastPassword = passwordEdit.getText().toString().trim();
                    pin = "";
                    a2 = "";
                    // The SDK gets an MD5 digest of the trimmed password, not the text itself,
                    // plus picData, which is null when no captcha is shown.
                    String password = MD5.encrypt32(lastPassword);
                    loginHelper.JDLoginWithPassword(lastAccount, password, picData, loginCallback);
                }
                break;
        }
    }

    private void togglePasswordVisibility() {
        // Applies the method for the current flag and then flips the flag, so the icon and the
        // masking always change together.
        if (isPasswordHidden) {
            // 设置为可见
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordIcon.setImageResource(R.drawable.open_eyes);
        } else {
            // 设置为不可见
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordIcon.setImageResource(R.drawable.close_eyes);
        }
        isPasswordHidden = !isPasswordHidden;
        passwordEdit.postInvalidate();
        // 获取EditText的文字
        CharSequence text = passwordEdit.getText();
        // Only Spannable text can hold a selection. Setting it to the text length puts the cursor
        // after the last character once the transformation has changed.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void prepareLogin() {
        // Runs validateInput again. On success it marks a login in progress and puts the captcha
        // text into picData; any exception re-enables the buttons.
        try {
            if (validateInput()) {
                isCaptchaRefresh = false;
                setLoading(true);
                if (picData != null) {
                    String authCode = captchaEdit.getText().toString().trim();
                    picData.setAuthCode(authCode);
                }
            }
        } catch (Exception e) {
            setLoading(false);
            e.printStackTrace();
        }
    }

    private void refreshCaptcha() {
        try {
            // Nothing happens unless a captcha is already held, because the refresh request is
            // built from the current picData with its auth code set to "0".
            if (picData != null) {
                isCaptchaRefresh = true;
                setLoading(true);
                picData.setAuthCode("0");
                loginHelper.refreshImageCode(picData, new OnDataCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        showPicData((PicDataInfo)object);
                    }

                    // Replaces picData with the new picture and decodes its bytes into the captcha
                    // bitmap. A null bean leaves picData null, so validateInput stops requiring a
                    // captcha.
                    public void showPicData(PicDataInfo bean) {
                        setLoading(false);
                        picData = bean;
                        if (bean != null) {
                            captchaLayout.setVisibility(View.VISIBLE);
                            byte[] picbuff = picData.getsPicData();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(picbuff, 0, picbuff.length);
                            captchaImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        setLoading(false);
                        ToastUtil.toast(getString(R.string.jd_net_error));
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        setLoading(false);
                        // Reply codes 0x11 and 0x12 both drop the captcha and hide its layout.
                        // Every failure also toasts the SDK message.
                        if (failResult.getReplyCode() == 0x11) {
                            // 此情况下失效图片
                            picData = null;
                            captchaLayout.setVisibility(View.GONE);
                        }
                        if (failResult.getReplyCode() == 0x12) {
                            // 此情况下失效图片
                            picData = null;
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

    private boolean validateInput() {
        // Checks run in order (account, password, then the captcha only while picData is non-null)
        // and stop at the first empty trimmed value with a toast. Example: account "ab" with
        // password "  " fails at the password check, because trimming leaves an empty string.
        String account = userNameEdit.getText().toString().trim();
        if ((account == null) || account.equals("")) {
            ToastUtil.toast(R.string.please_input_username);
            userNameEdit.setFocusable(true);
            return false;
        }
        String password = passwordEdit.getText().toString().trim();
        if ((password == null) || password.equals("")) {
            ToastUtil.toast(R.string.please_input_password);
            passwordEdit.setFocusable(true);
            return false;
        }
        String captchaCode = "";
        captchaCode = captchaEdit.getText().toString().trim();
        if (picData != null) {
            if ((captchaCode == null) || captchaCode.equals("")) {
                ToastUtil.toast(R.string.please_input_code);
                captchaEdit.setFocusable(true);
                return false;
            }
        }

        return true;
    }

    private void setLoading(boolean isLoading) {
        // Both buttons always change together. Re-enabling does not look at the field lengths, so
        // the login button is active once any request ends.
        if (isLoading) {
            loginButton.setEnabled(false);
            refreshCaptchaButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
            refreshCaptchaButton.setEnabled(true);
        }
    }

    /**
     * Handles the user id lookup that follows either an SDK login or the pin/a2 shortcut. A
     * non-null Result stores the user id in preferences, binds push and saves an account record
     * with the login account, nickname, user id and pin. It then chains to the device list request
     * and leaves the buttons disabled until that request finishes.
     */
    ReqManager.ReqListener<JDLoginResult> loginListener = new ReqManager.ReqListener<JDLoginResult>() {
        @Override
        public void onResult(ResponseEntity<JDLoginResult> response) {
            if (response != null && response.Result != null) {
                String userId = response.Result.userid;
                logger.d("userId : " + userId);
                ApplicationPrefsManager.getInstance().setUserId(userId);
                // 绑定
                PushManager2.getInstance().bindPushDid("1");
                loginInfo = new UserLoginInfo();
                loginInfo.setLoginAccount(userNameEdit.getText().toString().trim());
                loginInfo.setUserAccount(response.Result.jdprofile.nickname);
                loginInfo.setUserId(userId);
                loginInfo.setPin(pin);
                UserAccountMgr.getInstance().addUserAccount(loginInfo);
                reqManager.getUserVboxList(userVboxListener);
            } else {
                setLoading(false);
                // Each failure path reports an account-edit statistic with the pin and a message,
                // then re-enables the buttons. pin and a2 stay set, so an unchanged retry takes
                // the shortcut.
                StatsReporter.getInstance().reportAccountEdit(AddUserLoginActivity.this,"1",pin,"0",getString(R.string.login_failed));
                ToastUtil.toast(getString(R.string.login_failed));

            }
        }

        @Override
        public void onFail(ResponseEntity<JDLoginResult> response) {
            setLoading(false);
            // The server's Returndesc is reported when it is present; otherwise the generic
            // failure text is reported.
            if (response != null && response.Base != null && response.Base.Returndesc != null){
                StatsReporter.getInstance().reportAccountEdit(AddUserLoginActivity.this,"1",pin,"0",response.Base.Returndesc);
            }else{
                StatsReporter.getInstance().reportAccountEdit(AddUserLoginActivity.this,"1",pin,"0",getString(R.string.login_failed));
            }

            ToastUtil.toast(getString(R.string.login_failed));
        }

        @Override
        public void onError(VolleyError error) {
            setLoading(false);
            StatsReporter.getInstance().reportAccountEdit(AddUserLoginActivity.this,"1",pin,"0",getString(R.string.net_error));
            ToastUtil.toast(getString(R.string.net_error));
        }
    };

    /**
     * Routes after login based on the device list. A null response, a null Result, a null detail
     * or an empty detail all make the same choice. If the cloud command manager has no available
     * serial numbers, network setup opens; otherwise the device-finding screen opens with
     * mIsShowUpdate cleared.
     */
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {
        @Override
        public void onResult(ResponseEntity<UserVboxResult> response) {
            setLoading(false);
            dismissWaitingDialog();

            if (response == null) {
                // Example: an available list of size 0 opens YouthLinkNetStart, and a list of two
                // opens FindVboxActivity.
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent intent = new Intent(AddUserLoginActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(AddUserLoginActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
                return;
            }

            if (response.Result == null) {
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent intent = new Intent(AddUserLoginActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(AddUserLoginActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
                return;
            }

            if (response.Result.detail == null) {
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent intent = new Intent(AddUserLoginActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(AddUserLoginActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
                return;
            }

            if (response.Result.detail.isEmpty()) {
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent intent = new Intent(AddUserLoginActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(AddUserLoginActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
                return;
            }

            // Only a non-empty detail list opens the main screen, and this is the only path that
            // finishes this activity.
            if (!response.Result.detail.isEmpty()) {
                Intent intent = new Intent(AddUserLoginActivity.this, VBOXMainActivity.class);
                startActivity(intent);
                finish();
            }
        }


        @Override
        public void onFail(ResponseEntity<UserVboxResult> response) {
            setLoading(false);
            dismissWaitingDialog();
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent intent = new Intent(AddUserLoginActivity.this, YouthLinkNetStart.class);
                startActivity(intent);
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(AddUserLoginActivity.this, FindVboxActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network error only re-enables the buttons and shows a toast; no other screen
            // opens.
            setLoading(false);
            ToastUtil.toast(getString(R.string.net_error));
        }
    };

    /**
     * Receives the SDK outcome of a password login started from onClick.
     */
    OnLoginCallback loginCallback = new OnLoginCallback() {

        @Override
        public void onError(ErrorResult errorResult) {
            setLoading(false);
            ToastUtil.toast(getString(R.string.jd_net_error));
        }

        @Override
        public void onFail(FailResult failResult) {
            setLoading(false);
            try {
                String message = failResult.getMessage();
                // picData takes whatever the failure carries. A failure without a picture removes
                // the captcha requirement; one with a picture shows it and makes it mandatory for
                // the next attempt.
                picData = failResult.getPicDataInfo();
                if (picData != null) {
                    captchaLayout.setVisibility(View.VISIBLE);
                    byte[] picbuff = picData.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(picbuff, 0, picbuff.length);
                    captchaImage.setImageBitmap(bitmap);
                }
                // Reply code 8 and any unlisted code toast the SDK message. Code 7 instead
                // advances captchaErrorCount and shows a tip dialog with an empty type, so
                // committing that dialog only dismisses it.
                if (failResult.getReplyCode() == 8) {
                    ToastUtil.toast(message);
                } else if (failResult.getReplyCode() == 7) {
                    if (captchaErrorCount < 2) {
                        captchaErrorCount = captchaErrorCount + 1;
                        showTipDialog(AddUserLoginActivity.this, getString(R.string.submit), getString(R.string.account_not_exist),
                                "");
                    } else {
                        captchaErrorCount = 0;
                        showTipDialog(AddUserLoginActivity.this, getString(R.string.submit), getString(R.string.account_not_exist),
                                "");
                    }
                } else {
                    ToastUtil.toast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess() {
            // pin and a2 are read from the helper only here. They drive the user id request now
            // and allow the shortcut on later clicks.
            pin = loginHelper.getPin();
            a2 = loginHelper.getA2();
            LogUtil.v("logintag", "pin : " + pin);
            logger.d("pin : " + pin);
            // A2 is a login token; only note that it arrived
            LogUtil.v("logintag", "A2 received");
            logger.d("A2 received");
            reqManager.getJDLoginUserId(pin, a2, loginListener);
        }
    };

    /**
     * 显示提示框
     * 
     * @param tip
     */
    private void showTipDialog(final Context context, final String title, String tip, final String type) {
        final VboxTipDialog dialog = new VboxTipDialog(this);
        // The type string selects what commit does. toRegist opens registration with request code
        // 10, need_back_pwd opens the password recovery page, need_sms_checked opens the page in
        // smsUrl, and any other value just dismisses the dialog. Cancel does nothing in this
        // listener.
        dialog.addListener(new VboxTipDialog.ResetDialogListener() {

            @Override
            public void clickCommit() {
                if ("toRegist".equals(type)) {
                    Intent intent = new Intent(AddUserLoginActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, 10);
                } else if ("need_back_pwd".equals(type)) {
                    Intent intent = new Intent(AddUserLoginActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", "https://passport.m.jd.com/findloginpassword/fillAccountName.action?v=1");
                    intent.putExtra("html_canback", true);
                    startActivity(intent);
                } else if ("need_sms_checked".equals(type)) {
                    Intent intent = new Intent(AddUserLoginActivity.this, BackPasswordActivity.class);
                    intent.putExtra("html_url", smsUrl.toString());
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
        // The tip text and the cancel and submit labels are set after show, followed by the colour
        // setting.
        dialog.initData(tip, getString(R.string.cancel), getString(R.string.submit));
        dialog.initBlackColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are each reported to the statistics collector right after the
        // superclass call, so every resume has a matching pause.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }
}

/*
 * Lets a user set a login password of at least six characters for the phone number passed in the
 * intent, then signs in and opens the next screen based on whether the account has a bound device.
 * Pressing OK runs submitPassword, which asks loginHelper to set the password. On success,
 * jdLoginListener requests the user id. It then stores the account and requests the device list,
 * which userVboxListener turns into a navigation choice. Leaving the page by either back control
 * goes through a confirmation dialog. passwordWatcher keeps the OK button's look in step with the
 * input length.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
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

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 设置密码页面
 * 输入至少六位的密码，设置成功后登录并根据绑定情况进入相应页面
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private ImageView hidePwdIcon;
    private Button okButton;
    /**
     * Starts true, so the first tap on the eye icon flips it to false and shows the text.
     */
    boolean passwordHidden = true;
    /**
     * Written only by passwordWatcher after each edit and used only for the button style;
     * submitPassword reads the text itself instead of this value.
     */
    private int passwordLength;
    /**
     * Taken from UserUtil in initViews; it sets the password and afterwards supplies the pin and
     * a2 values that the user-id request needs.
     */
    private WJLoginHelper loginHelper;
    /**
     * Sent together with the country code "86" when the password is set.
     */
    private String phoneNumber;
    private UserLoginInfo userLoginInfo;
    /**
     * Created in initViews and shared by both follow-up requests, the user id first and then the
     * device list.
     */
    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword);
        // Must follow setContentView, since every findViewById in initViews looks up views in that
        // layout.
        initViews();
    }

    private void initViews() {
        reqManager=new ReqManager();
        ImageView ivBack = (ImageView) findViewById(R.id.activity_title_back3);
        passwordInput = (EditText) findViewById(R.id.et_password);
        hidePwdIcon = (ImageView) findViewById(R.id.img_hidden_pwd);
        okButton = (Button) findViewById(R.id.btn_ok);
        loginHelper=UserUtil.getWJLoginHelper();
        
        // The extra is read as a Serializable and turned into text with toString, so the caller's
        // object is used in its string form.
        phoneNumber = getIntent().getSerializableExtra("phoneNumber").toString();


        ivBack.setOnClickListener(this);
        hidePwdIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Only the button background reacts to typing; the button stays clickable, which is why
        // submitPassword repeats the length check.
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                submitPassword();
                break;
            }

            case R.id.activity_title_back3:// 标题栏的返回按钮
            {
                onBackPressed();
                break;
            }

            case R.id.img_hidden_pwd:// 是否显示密码的按钮
            {
                togglePasswordVisibility();
                break;
            }

            default:
                break;
        }
    }

    /***
     * 重写系统的返回键方法，当用户点击返回键的时候，提示用户是否放弃本次设置
     */
    @Override
    public void onBackPressed() {
        // The title bar's back icon also calls this method, so both ways out ask for confirmation;
        // the "back" tag selects the navigation branch in clickCommit.
        showBackDialog(this, null, getString(R.string.jd_register_back_tip), "back");
    }

    /**
     * 弹出询问框，询问是否退出页面
     */
    private void showBackDialog(Context dialogContext, String dialogTitle, String dialogContent, String rightOrWrong) {
        // 弹出询问框，询问是否退出页面
        VboxTipDialog d = new VboxTipDialog(this);
        // Confirming leaves the page only when the tag equals "back"; other tags just close the
        // dialog's action without navigating.
        d.addListener(new VboxTipDialog.ResetDialogListener() {

            @Override
            public void clickCommit() {
                // 页面的回退表明不设置密码了
                if (rightOrWrong.equals("back")) {
                    Intent intent = new Intent(SetPasswordActivity.this, PhoneAndJDLoginNewActivity.class);
                    // CLEAR_TOP brings an existing login activity to the front and removes the
                    // activities above it; finish then removes this one as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("login_type", "jd");
                    startActivity(intent);
                    finish();
                }
            }

            // Cancelling takes no action here, so the user stays on this page with the input
            // unchanged.
            @Override
            public void clickCancel() {
            }
        });

        d.show();

        d.initData(dialogContent, getString(R.string.cancel), getString(R.string.submit));
        d.initBlackColor();
    }

    /**
     * 注释：当用户点击确定按钮时，校验输入的密码以后，发送请求去设置密码
     * 当密码设置成功时，再次发起登陆请求，
     * 当用户登陆成功的时候，获取绑定的小雏，有绑定时进入主界面
     * 如果没有绑定的小雏，就进入配网或查找小雏的页面
     */
    private void submitPassword() {
        // 输入的密码
        String pwdString = passwordInput.getText().toString();
        // Example: "12345" has length 5, so a toast is shown and no request is sent; "123456"
        // passes.
        if (pwdString.length() < 6) {
            ToastUtil.toast(getString(R.string.pwd_is_short));
            return;
        }
        // The callback ends in one of three branches: onSuccess continues the sign-in chain, while
        // onError and onFail only log or show a toast and leave the user here to retry.
        loginHelper.setLoginPassword(phoneNumber, pwdString, "86", new OnCommonCallback() {

            @Override
            public void onSuccess() {
                // After a successful change the helper holds fresh pin and a2 values; they are
                // passed on so jdLoginListener can continue the chain.
                String pin=loginHelper.getPin();
                String a2=loginHelper.getA2();
                reqManager.getJDLoginUserId(pin, a2, jdLoginListener);
            }

            @Override
            public void onError(ErrorResult error) {
                LogUtil.d("gys", "onError code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                String errorMessage = error.getErrorMsg();
                // Only the codes grouped below show the returned message to the user; any other
                // code is only logged, and the page stays as it is.
                switch (error.getErrorCode()) {
                case 1:
                case 22:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                {
                    ToastUtil.toast(errorMessage);
                    break;
                }
                default: {
                    break;
                }
                }
            }
            
            @Override
            public void onFail(FailResult failResult) {
                // Unlike onError, every failure shows its message.
                LogUtil.d("gys", "onFail code = " + (int) failResult.getReplyCode() + "  msg = " + failResult.getMessage());
                ToastUtil.toast(failResult.getMessage());
            }
        });
    }
    //京东登录的兼容型处理
    ReqManager.ReqListener<JDLoginResult> jdLoginListener = new ReqManager.ReqListener<JDLoginResult>() {

        @Override
        public void onResult(ResponseEntity<JDLoginResult> response) {
            // A null response or a null Result ends the chain silently, with no toast and no
            // navigation.
            if (null != response && null != response.Result) {
                ToastUtil.toast(getString(R.string.regist_success));

                String userid = response.Result.userid;

                // The id is saved in preferences and the account manager before the device list is
                // requested.
                ApplicationPrefsManager.getInstance().setUserId(userid);

                userLoginInfo = new UserLoginInfo();
                // The nickname from the profile becomes the displayed account name.
                userLoginInfo.setUserAccount(response.Result.jdprofile.nickname);
                userLoginInfo.setUserId(userid);
                UserAccountMgr.getInstance().addUserAccount(userLoginInfo);
                
                reqManager.getUserVboxList(userVboxListener);
            }
          
        }

        @Override
        public void onFail(ResponseEntity<JDLoginResult> arg0) {
            // Both failure paths only show a toast; the password is already set, and the user
            // stays on this page.
            ToastUtil.toast(getString(R.string.login_failed));
        }

        @Override
        public void onError(VolleyError arg0) {
            ToastUtil.toast(getString(R.string.net_error));

        }

    };
    //登录流程的处理
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

        @Override
        public void onResult(ResponseEntity<UserVboxResult> response) {
            // Any waiting dialog is closed first, on both the success path and the failure path.
            dismissWaitingDialog();
            // A non-empty detail list means at least one device is bound, so the main screen
            // opens; a null or empty list falls through to the setup choice below.
            if (response != null && response.Result != null && response.Result.detail != null && !response.Result.detail.isEmpty()) {
                //绑定了小雏就进入主页
                startActivity(new Intent(SetPasswordActivity.this, VBOXMainActivity.class));
                finish();
            }
            else {
                //没有绑定小雏
                if(CloudCmdManager.getInstance().availableSNList().size()<1){
                    Intent intent = new Intent(SetPasswordActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                    finish();
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(SetPasswordActivity.this, FindVboxActivity.class);
                    intent.putExtra("canback",false);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> arg0) {
            // A failed device-list request is routed the same way as an empty list.
            dismissWaitingDialog();
            //没有绑定小雏进入小雏绑定页面
            if(CloudCmdManager.getInstance().availableSNList().size()<1){
                Intent intent = new Intent(SetPasswordActivity.this, YouthLinkNetStart.class);
                startActivity(intent);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(SetPasswordActivity.this, FindVboxActivity.class);
                intent.putExtra("canback",false);
                startActivity(intent);
            }
        }

        @Override
        public void onError(VolleyError arg0) {
            ToastUtil.toast(getString(R.string.net_error));

        }

    };
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including deletions, so the stored length always matches
            // the current text.
            passwordLength = s.length();
            updateButtonState();
        }

        /**
         * 密码长度达到六位时显示可用的按钮样式
         */
        private void updateButtonState() {
            // The threshold of 6 matches the check in submitPassword; if one changes, the other
            // must change with it.
            if (passwordLength >= 6) {
                okButton.setBackgroundResource(R.drawable.login_btn_enable_bg);
            } else {
                okButton.setBackgroundResource(R.drawable.login_btn_unenable_bg);
            }
        }
    };

    /**
     * 显示或者隐藏密码
     * 
     * @for 点击显示或者隐藏本来密码的按钮时，使用
     */
    private void togglePasswordVisibility() {
        // The flag is flipped first, so the branch below applies the new state.
        passwordHidden = !passwordHidden;
        if (passwordHidden == false) {// 显示密码
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hidePwdIcon.setImageResource(R.drawable.open_eyes);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hidePwdIcon.setImageResource(R.drawable.close_eyes);
        }
        // postInvalidate asks for a redraw so the new masking shows at once.
        passwordInput.postInvalidate();
        // Changing the transformation can move the cursor, so the selection is put back after the
        // last character; for example, with 8 characters typed the cursor returns to position 8.
        CharSequence text = passwordInput.getText();
        if (text instanceof Spannable) { 
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FlowerCollector gets a resume call here and a matching pause call in onPause.
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
         FlowerCollector.onPause(this);
    }

}

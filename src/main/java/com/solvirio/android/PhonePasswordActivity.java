/*
 * Collects a password twice for a phone number and verification code passed in by the launching
 * intent, then sends it in one of three server requests chosen by vcodeType. Text watchers record
 * both field lengths and enable the next button only once each field is longer than five
 * characters. A click on it checks that the two entries match, shows a waiting dialog, disables
 * the button and issues the request. accRegisterListener then acts on vcodeType: it binds the
 * phone, opens the login screen, opens a call-service success screen, or stores the user id and
 * chains into getUserVboxList, whose listener picks the next screen.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.solvirio.android.activity.VideoCallOpenSucess;

public class PhonePasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView nextButton;
    private TextView titleView;
    private ImageView backButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private ImageView passwordToggle;
    private ImageView passwordAgainToggle;

    /**
     * A true value makes the next toggle call show the plain text and false makes it mask the text
     * again; the toggle method flips the flag on every tap.
     */
    private boolean passwordVisible = true;
    private boolean passwordAgainVisible = true;

    /**
     * Read once from the intent extras in initData; vcodeType decides both which request onClick
     * sends and which branch accRegisterListener takes.
     */
    private String phone;
    private String vcode;
    private String vcodeType;
    private ReqManager reqManager;
    /**
     * Updated only by the two text watchers and read by dataChanged; both start at 0, so the
     * button keeps its layout state until the first edit.
     */
    private int passwordLength;
    private int passwordAgainLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_password_layout);
        initViews();
        initData();
    }

    /**
     * Only binds views and attaches the click and text listeners. It must run before initData,
     * which uses titleView and nextButton.
     */
    private void initViews() {
        nextButton = (TextView) findViewById(R.id.phone_vcode_next);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.phone_user_password);
        passwordAgainInput = (EditText) findViewById(R.id.phone_user_password_again);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordAgainInput.addTextChangedListener(passwordAgainWatcher);
        passwordToggle = (ImageView) findViewById(R.id.img_login_hidden);
        passwordAgainToggle = (ImageView) findViewById(R.id.img_login_hidden_again);
        passwordToggle.setOnClickListener(this);
        passwordAgainToggle.setOnClickListener(this);
    }

    /**
     * Expects the extras set by the previous screen; titleView and nextButton must already be
     * bound by initViews.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone_register_phone");
        vcodeType = bundle.getString("vcode_type");
        vcode = bundle.getString("phone_register_vcode");
        titleView.setText(getString(R.string.input_password));
        // For "1" the button keeps its layout label; any other value, including a null vcodeType,
        // relabels it as a next step.
        if (!"1".equalsIgnoreCase(vcodeType)) {
            nextButton.setText(R.string.next_step);
        }
        boolean isChange = getIntent().getBooleanExtra("is_need_change_actionBar_bg", false);
        if (isChange) {
            titleView.setTextColor(getResources().getColor(R.color.BLACK_color));
            backButton.setImageResource(R.drawable.back_black);
            findViewById(R.id.base_login_layout_title).setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            // Replaces the input-password title set above whenever the caller asks for the
            // recovery styling.
            titleView.setText(getString(R.string.recover_password));
        }
        // onClick uses reqManager, so clicks depend on initData having run; both run in onCreate
        // before any input is possible.
        reqManager = new ReqManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.img_login_hidden:
                passwordToggle();
                break;
            case R.id.img_login_hidden_again:
                passwordAgainToggle();
                break;
            case R.id.phone_vcode_next:
                // On a mismatch isPasswordEquals has already shown a toast; the button stays
                // enabled and no request is sent.
                boolean isPasswordEquals = isPasswordEquals();
                if (!isPasswordEquals) {
                    return;
                }
                showWaitingDialog(0);
                // Disabled before the request so repeated taps can't send duplicates; each
                // listener callback that ends the flow enables it again.
                setNextEnable(false);
                // Types "3" and "4" send the same accBind call and differ only in how
                // accRegisterListener handles the result.
                if ("3".equalsIgnoreCase(vcodeType)) {
                    reqManager.accBind("5", "", "", "", phone, passwordInput.getText().toString(), vcode, accRegisterListener);
                } else if ("4".equalsIgnoreCase(vcodeType)) {
                    reqManager.accBind("5", "", "", "", phone, passwordInput.getText().toString(), vcode, accRegisterListener);
                } else if ("2".equalsIgnoreCase(vcodeType)) {
                    reqManager.resetPassWord(phone, passwordInput.getText().toString(), vcode, accRegisterListener);
                } else {
                    reqManager.accRegister(phone, passwordInput.getText()
                            .toString(), vcode, accRegisterListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text unmasked, while PasswordTransformationMethod
     * masks it again; the eye icon follows the same state.
     */
    private void passwordToggle() {
        if (passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            passwordToggle.setImageResource(R.drawable.open_eyes);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordToggle.setImageResource(R.drawable.close_eyes);
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
        // Changing the transformation can move the caret, so it is put back after the last
        // character to let the user keep typing at the end.
        Editable passwordEditable = passwordInput.getText();
        Spannable passwordSpanText = passwordEditable;
        if (passwordEditable instanceof Spannable) {
            Selection.setSelection(passwordSpanText,
                    passwordEditable.length());
        }
    }

    /**
     * Same toggle as passwordToggle, applied to the confirmation field with its own flag and icon.
     */
    private void passwordAgainToggle() {
        if (passwordAgainVisible) {
            passwordAgainInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            passwordAgainToggle.setImageResource(R.drawable.open_eyes);
        } else {
            passwordAgainInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordAgainToggle.setImageResource(R.drawable.close_eyes);
        }
        passwordAgainVisible = !passwordAgainVisible;
        passwordAgainInput.postInvalidate();
        Editable passwordAgainEditable = passwordAgainInput.getText();
        Spannable spanText = passwordAgainEditable;
        if (passwordAgainEditable instanceof Spannable) {
            Selection
                    .setSelection(spanText, passwordAgainEditable.length());
        }
    }

    /**
     * Exact, case-sensitive comparison; lengths are not checked here because dataChanged already
     * requires more than five characters in each field before the button is enabled.
     */
    private boolean isPasswordEquals() {
        String password = passwordInput.getText().toString();
        String passwordAgain = passwordAgainInput.getText().toString();
        if (!password.equals(passwordAgain)) {
            ToastUtil.toast(R.string.input_pwd_error_twice);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Swaps the background as well as the enabled state so the button looks disabled while it
     * can't be pressed.
     */
    private void setNextEnable(boolean flag) {
        if (flag) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.login_login_unable);
        }
    }

    /**
     * Only afterTextChanged does anything, storing the new length and re-evaluating the button.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordLength = s.length();
            dataChanged();
        }
    };
    private TextWatcher passwordAgainWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordAgainLength = s.length();
            dataChanged();
        }
    };

    /**
     * Both fields need at least six characters, but they need not match yet: lengths 6 and 8
     * enable the button, while 6 and 5 disable it.
     */
    private void dataChanged() {
        if (passwordLength > 5 && passwordAgainLength > 5) {
            setNextEnable(true);
        } else {
            setNextEnable(false);
        }
    }

    /**
     * Receives the result of accBind, resetPassWord or accRegister and branches on the same
     * vcodeType that chose the request.
     */
    private ReqManager.ReqListener<AccRegisterResult> accRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {

        @Override
        public void onResult(ResponseEntity<AccRegisterResult> responseEntity) {
            // A response without a user profile is treated as finished with nothing to do: the
            // dialog closes, the button returns, and no message is shown.
            if (responseEntity == null || responseEntity.Result == null || responseEntity.Result.userprofile == null) {
                PhonePasswordActivity.this.dismissWaitingDialog();
                setNextEnable(true);
                return;
            }
            // Phone binding: the returned profile is passed to ThirdPartyAccountMgr and this
            // screen closes.
            if ("3".equalsIgnoreCase(vcodeType)) {
                PhonePasswordActivity.this.dismissWaitingDialog();
                setNextEnable(true);
                ToastUtil.toast(R.string.bind_success);
                ThirdPartyAccountMgr.getInstance().setPhoneBindSuccess(responseEntity.Result.userprofile);
                finish();
            } else if ("2".equalsIgnoreCase(vcodeType)) {
                ToastUtil.toast(R.string.reset_success);
                Intent intent = new Intent(PhonePasswordActivity.this, PhoneAndJDLoginNewActivity.class);
                intent.putExtra("login_type", "phone");
                startActivity(intent);
            } else if ("4".equalsIgnoreCase(vcodeType)) {
                Intent intent;
                // The success screen depends on the stored call open type, where "video" selects
                // the video-call variant.
                if ("video".equals(ApplicationPrefsManager.getInstance().getCallOpenType())) {
                    intent = new Intent(PhonePasswordActivity.this, VideoCallOpenSucess.class);
                } else {
                    intent = new Intent(PhonePasswordActivity.this, OpenCallServiceSuccessActivity.class);
                }
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above the target if it is already
                // in the task, before this screen also finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // Registration: the user id and phone-login flag are stored before the device list
                // request, and the waiting dialog stays up until userVboxListener answers.
                UserProfile profile = responseEntity.Result.userprofile;
                ApplicationPrefsManager.getInstance()
                        .setUserId(profile.userid);
                ApplicationPrefsManager.getInstance().setIsPhoneLogin(true);
                reqManager.getUserVboxList(userVboxListener);
            }
        }

        // Shows the server's description when one is present; otherwise the failure is silent
        // apart from closing the dialog.
        @Override
        public void onFail(
                ResponseEntity<AccRegisterResult> responseEntity) {
            setNextEnable(true);
            PhonePasswordActivity.this.dismissWaitingDialog();
            if (responseEntity == null || responseEntity.Base == null
                    || responseEntity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(responseEntity.Base.Returndesc);
        }

        // Transport-level failure: the user gets a generic network error and can retry because the
        // button is re-enabled.
        @Override
        public void onError(VolleyError volleyError) {
            setNextEnable(true);
            PhonePasswordActivity.this.dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Chooses where a newly registered user goes: a non-empty device list leads to the main
     * screen, no available serial numbers lead to network setup, and otherwise the device search
     * screen opens with back navigation turned off.
     */
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

        @Override
        public void onResult(ResponseEntity<UserVboxResult> responseEntity) {
            PhonePasswordActivity.this.dismissWaitingDialog();
            setNextEnable(true);
            if (responseEntity != null && responseEntity.Result != null && responseEntity.Result.detail != null && !responseEntity.Result.detail.isEmpty()) {
                Intent intent = new Intent(PhonePasswordActivity.this,
                        VBOXMainActivity.class);
                startActivity(intent);
            } else if (CloudCmdManager.getInstance().availableSNList()
                    .size() < 1) {
                Intent intent = new Intent(PhonePasswordActivity.this,
                        YouthLinkNetStart.class);
                startActivity(intent);
                finish();
            } else {
                // Clears the shared update flag on the CloudCmdManager singleton before the search
                // screen opens.
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(PhonePasswordActivity.this,
                        FindVboxActivity.class);
                intent.putExtra("canback", false);
                startActivity(intent);
            }

        }

        // A failed device-list request falls back to the same setup-or-search choice as an empty
        // list and never opens the main screen.
        @Override
        public void onFail(ResponseEntity<UserVboxResult> responseEntity) {
            setNextEnable(true);
            PhonePasswordActivity.this.dismissWaitingDialog();
            if (CloudCmdManager.getInstance().availableSNList()
                    .size() < 1) {
                Intent intent = new Intent(PhonePasswordActivity.this,
                        YouthLinkNetStart.class);
                startActivity(intent);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(PhonePasswordActivity.this,
                        FindVboxActivity.class);
                intent.putExtra("canback", false);
                startActivity(intent);

            }

        }

        // Unlike onFail, a network error keeps the user on this screen with only a toast.
        @Override
        public void onError(VolleyError volleyError) {
            setNextEnable(true);
            PhonePasswordActivity.this.dismissWaitingDialog();
            ToastUtil.toast(R.string.request_net_error);

        }

    };

    /**
     * FlowerCollector.onResume is paired with the onPause call below so the collector sees when
     * this screen enters and leaves the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

}

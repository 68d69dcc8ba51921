/*
 * Handles the second step of the phone flows: it shows the phone number passed in, runs a
 * countdown before a resend is allowed, and verifies the typed SMS code. The phone, the type and
 * the title-bar flag arrive as extras from PhoneRegisterActivity. The type picks the title and,
 * after normalizeVcodeType, is sent with both the resend and the check requests. A successful
 * check opens PhonePasswordActivity with the phone, the code and the type as received. One Handler
 * drives countdownRunnable, which reposts itself every second and re-enables the resend view at
 * zero.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * 手机注册的短信页面
 */
public class PhoneVcodeActivity extends BaseActivity implements View.OnClickListener,ThirdPartyAccountMgr.BindSuccessListener {

    private EditText codeEditText;

    private TextView retryTimeView;

    private TextView nextButton;

    private Handler handler;

    private ReqManager reqManager;

    private String phoneNumber;

    private String vcodeType;

    private TextView titleView;

    private ImageView backButton;
    
    private TextView phoneNumberView;

    /**
     * Seconds left before a resend is allowed; reset to 59 after each successful resend. The
     * runnable shows the value before decrementing, so the display runs from 59 down to 0.
     */
    private int countdownSeconds = 59; // 以秒为单位，倒数计时

    private TextWatcher codeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 启用禁用下一步按钮
            if (s.length() > 0) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.login_btn_enable_selector);
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.login_login_unable);
            }
        }
    };

    /**
     * 重发短信验证码监听器
     */
    private ReqManager.ReqListener<NullResult> sendVcodeListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();

            ToastUtil.toast(R.string.vcode_has_send);

            // 开启重计
            handler.removeCallbacks(countdownRunnable);
            // Removing the pending post first keeps a single countdown chain; otherwise the old
            // and new chains would both tick and the count would drop twice per second.
            countdownSeconds = 59;
            retryTimeView.setEnabled(false);
            handler.post(countdownRunnable);
        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();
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

    private ReqManager.ReqListener<NullResult> checkVcodeListener = new ReqManager.ReqListener<NullResult>() {

        @Override
        public void onResult(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();

            // onResult still checks isSuccess. An unsuccessful response arriving here shows its
            // description, the same as onFail.
            if (response != null && response.isSuccess()) {
                Intent intent = new Intent(PhoneVcodeActivity.this, PhonePasswordActivity.class);
                intent.putExtra("phone_register_phone", phoneNumber);
                intent.putExtra("phone_register_vcode", codeEditText.getText().toString());
                // The type is forwarded as received, not normalized.
                intent.putExtra("vcode_type", vcodeType);
                intent.putExtra("is_need_change_actionBar_bg", true);
                startActivity(intent);
            } else {
                if (response != null && response.Base != null && response.Base.Returndesc != null) {
                    ToastUtil.toast(response.Base.Returndesc);
                }
            }

        }

        @Override
        public void onFail(ResponseEntity<NullResult> response) {
            dismissWaitingDialog();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_vcode_layout);

        initViews();
        initData();
    }

    private void initViews() {
        codeEditText = (EditText) findViewById(R.id.phone_vcode);
        retryTimeView = (TextView) findViewById(R.id.phone_vcode_time);
        nextButton = (TextView) findViewById(R.id.phone_vcode_next);
        titleView = (TextView) findViewById(R.id.base_title);
        backButton = (ImageView) findViewById(R.id.base_back);
        phoneNumberView = (TextView) findViewById(R.id.phone_vcode_phonenumber);
        backButton.setOnClickListener(this);
        retryTimeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(codeTextWatcher);

    }

    private void initData() {
        // getExtras() must not be null; the phone and the type are both read from it.
        Bundle extras = getIntent().getExtras();
        phoneNumber = extras.getString("phone_register_phone");
        
        // Set by PhoneRegisterActivity for the recovery flow; this activity always sets it when
        // starting PhonePasswordActivity.
        boolean isNeedChangeActionBarBg = getIntent().getBooleanExtra("is_need_change_actionBar_bg", false);
        if(isNeedChangeActionBarBg) {
            titleView.setTextColor(getResources().getColor(R.color.BLACK_color));
            backButton.setImageResource(R.drawable.back_black);
            findViewById(R.id.base_login_layout_title).setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        }
        
        
        phoneNumberView.setText(phoneNumber);

        vcodeType = extras.getString("vcode_type");
        // Type 2 gets the recovery title because PhoneRegisterActivity forwards recovery (type 5)
        // as "2". Any value other than 2, 3 or 4 gets the register title.
        if ("3".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.bind_phone));
        } else if ("2".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.recover_password));
        } else if ("4".equalsIgnoreCase(vcodeType)) {
            titleView.setText(getText(R.string.bind_phone));
        } else {
            titleView.setText(getText(R.string.phone_register));
        }

        handler = new Handler();
        reqManager = new ReqManager();
        // The countdown starts at once because the previous screen has already sent a code.
        retryTimeView.setEnabled(false);
        handler.post(countdownRunnable);
        ThirdPartyAccountMgr.getInstance().addBindListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                this.finish();
                break;
            case R.id.phone_vcode_next:
                // 验证短信验证码
                showWaitingDialog(0);
                // The normalized type means a type 4 code is checked as "3", matching how it was
                // sent.
                reqManager.checkVcode(phoneNumber, PhoneRegisterActivity.normalizeVcodeType(vcodeType), codeEditText.getText().toString(),
                    checkVcodeListener);

                break;
            case R.id.phone_vcode_time:
                // 重新发短信验证码
                showWaitingDialog(0);
                reqManager.sendVcode(phoneNumber, PhoneRegisterActivity.normalizeVcodeType(vcodeType), sendVcodeListener);
                break;
            default:
                break;
        }

    }

    /**
     * 重计运行监听器
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, starting at 59 shows "59s" and schedules the next tick with 58. At 0,
            // "0s" is at once replaced by the retry text.
            retryTimeView.setText(countdownSeconds + "s");
            if (countdownSeconds <= 0) {
                retryTimeView.setText(getString(R.string.vcode_retry));
                retryTimeView.setEnabled(true);

                // Ends the chain: nothing is reposted until a successful resend posts the runnable
                // again.
                handler.removeCallbacks(countdownRunnable);
            } else {
                countdownSeconds--;
                handler.postDelayed(countdownRunnable, 1000);
            }
        };
    };

    protected void onResume() {
        super.onResume();
        // 页面统计
        FlowerCollector.onResume(PhoneVcodeActivity.this);
    };

    protected void onPause() {
        super.onPause();
        // 页面统计
        FlowerCollector.onPause(PhoneVcodeActivity.this);
    };

    @Override
    public void phoneBindSuccess(UserProfile profile) {
        // Called through ThirdPartyAccountMgr after a bind succeeds; closes this screen as well.
        finish();
    }
}

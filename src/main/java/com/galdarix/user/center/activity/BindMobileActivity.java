/*
 * Screen that links a phone number to an account that signed in through a social provider.
 * onCreate reads four social values from the launching Intent, and onClick handles three buttons.
 * Requesting a code first checks that the number is available. Only then does it ask for an SMS
 * code of type "login" and start a 60-second countdown on the code button. Binding sends the SMS
 * code, the number and the four social values together. The caller gets CANCEL_BIND_CODE on back,
 * or SUCCESS_BIND_CODE with the server reply under "result"; every failure only shows a toast and
 * keeps the screen open.
 */
package com.galdarix.user.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.galdarix.user.center.R;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.util.TimeCount;

/**
 * 第三方账号登录后绑定手机页面
 */

public class BindMobileActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView leftbtn;//返回按钮
    private EditText regetname;//手机号
    private EditText regcodedet;//短信验证码
    private Button codebt;//获取短信验证码按钮
    /**
     * Started only after the SMS request succeeds, so a failed send never begins the countdown.
     */
    private TimeCount mTimeCount;//点击按钮之后倒计时
    private Button regbtnregist;//绑定按钮

    /**
     * Passed to setResult with no Intent when the back image is tapped.
     */
    public static int CANCEL_BIND_CODE = 100;
    /**
     * Sent with an Intent that carries the bind reply as a String under the "result" extra.
     */
    public static int SUCCESS_BIND_CODE = 200;
    /**
     * These four are copied from Intent extras with the same key names, socila_extra included, and
     * forwarded unchanged to bindMobile.
     */
    private String social_type;
    private String social_access_token;
    private String social_open_id;
    private String socila_extra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        social_type = getIntent().getStringExtra("social_type");
        social_access_token = getIntent().getStringExtra("social_access_token");
        social_open_id = getIntent().getStringExtra("social_open_id");
        socila_extra = getIntent().getStringExtra("socila_extra");
        // All four values are required; if any is null or empty, a toast is shown and finish is
        // requested.
        if (Strings.isNullOrEmpty(social_type) || Strings.isNullOrEmpty(social_open_id)
                || Strings.isNullOrEmpty(social_access_token) || Strings.isNullOrEmpty(socila_extra)) {
            showText("第三方参数传递有问题，无法绑定手机!");
            this.finish();
        }
        initialize();
    }

    private void initialize() {

        leftbtn = (ImageView) findViewById(R.id.leftbtn);
        regetname = (EditText) findViewById(R.id.reg_et_name);
        regcodedet = (EditText) findViewById(R.id.reg_code_det);
        codebt = (Button) findViewById(R.id.code_bt);
        regbtnregist = (Button) findViewById(R.id.reg_btn_regist);

        // 60000 ms total with a tick every 1000 ms, driving the text and state of codebt.
        mTimeCount = new TimeCount(60000, 1000, codebt);

        leftbtn.setOnClickListener(this);
        codebt.setOnClickListener(this);
        regbtnregist.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // All three views share this listener, so the view that was tapped is identified by
        // reference comparison.
        if (v == leftbtn) {
            setResult(CANCEL_BIND_CODE);
            this.finish();
        } else if (v == codebt) {

            final String userName = regetname.getText().toString();

            // Only the length is checked, so any 11-character entry passes, including one with
            // non-digits; 10 or 12 characters show the toast.
            if (Strings.isNullOrEmpty(userName) || userName.length() != 11) {
                showText("请输入正确的手机号");
                return;
            }

            // The two calls are chained: the SMS request is made only inside the availability
            // callback, so a number reported as unavailable never triggers an SMS.
            UserCenterApi.identifierAvailable(userName, new BaseCallHandler() {
                @Override
                public void complete(Boolean success, Object result, BaseError error) {
                    if (success) {
                        /**
                         *  手机号可用，发送短信验证码
                         */

                        UserCenterApi.smsCode(userName, null, null, "login", new BaseCallHandler() {
                            @Override
                            public void complete(Boolean success, Object result, BaseError error) {
                                if (success) {
                                    mTimeCount.start();
                                } else {
                                    showText(error.getError());
                                }
                            }
                        });
                    } else {
                        showText(error.getError());
                    }
                }
            });

        } else if (v == regbtnregist) {

            String userName = regetname.getText().toString();
            String smsCode = regcodedet.getText().toString();

            // The number is checked again because the field may have been edited after the code
            // was requested.
            if (Strings.isNullOrEmpty(userName) || userName.length() != 11) {
                showText("请输入正确的手机号");
                return;
            }

            // Only emptiness is checked here, not the code's length or characters.
            if (Strings.isNullOrEmpty(smsCode)) {
                showText("请输入验证码号");
                return;
            }

            UserCenterApi.bindMobile(smsCode, userName, social_type, social_open_id, social_access_token, socila_extra, new BaseCallHandler() {
                @Override
                public void complete(Boolean success, Object result, BaseError error) {
                    if (success) {

                        Intent intent = new Intent();
                        // The success result is cast to String, so the handler must deliver a
                        // String when it reports success.
                        intent.putExtra("result", (String) result);
                        setResult(SUCCESS_BIND_CODE, intent);
                        finish();
                    } else {
                        showText(error.getError());
                    }
                }
            });

        }

    }

    private void showText(String errorText) {
        Toast.makeText(BindMobileActivity.this, errorText, Toast.LENGTH_SHORT).show();
    }


}

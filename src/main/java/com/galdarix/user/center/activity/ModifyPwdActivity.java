/*
 * Password reset screen that combines a picture captcha, an SMS code and a new password.
 * initialize asks the server for the password rules to build a hint and loads the first captcha;
 * both replies arrive asynchronously and fill in views. The captcha token held in captchaDo links
 * the two onClick steps: sending an SMS needs that token plus the typed captcha text. The later
 * submit sends the phone number, the SMS code and both password fields, but not the captcha.
 * Success returns RESULT_OK; any failure shows the server message and leaves the form as it is.
 */
package com.galdarix.user.center.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.galdarix.user.center.R;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.CaptchaDo;
import com.galdarix.user.center.model.PwdLimitDo;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.util.TimeCount;
import com.galdarix.user.center.util.ToolUtil;

/**
 * 忘记密码页面
 */

public class ModifyPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView leftbtn;//左边返回按钮
    /**
     * Read as the phone number in both the SMS branch and the submit branch, although its view id
     * is reg_et_pwd.
     */
    private EditText regetpwd;//手机号
    private EditText regcodeimg;//图片验证码
    private ImageButton codeimg;//图片验证码
    private EditText regcodedet;//短信验证码
    private Button codebt;//获取短信验证码按钮
    /**
     * Read as the new password on submit and given the rule text as its hint; its view id is
     * reg_et_name.
     */
    private EditText regetname;//密码
    private EditText regetconfirmpwd;//确认密码
    private Button regbtnregist;//提交按钮

    /**
     * 获取图片验证码返回对象
     */
    private CaptchaDo captchaDo;

    private TimeCount mTimeCount;//获取短信验证码后倒计时

    /**
     * Stays at its layout text unless queryPwdLimit succeeds.
     */
    private TextView warnText;//用户密码提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        initialize();
    }

    private void initialize() {

        leftbtn = (ImageView) findViewById(R.id.leftbtn);
        regetpwd = (EditText) findViewById(R.id.reg_et_pwd);
        regcodeimg = (EditText) findViewById(R.id.reg_code_img);
        codeimg = (ImageButton) findViewById(R.id.code_img);
        regcodedet = (EditText) findViewById(R.id.reg_code_det);
        codebt = (Button) findViewById(R.id.code_bt);
        regetname = (EditText) findViewById(R.id.reg_et_name);
        regetconfirmpwd = (EditText) findViewById(R.id.reg_et_confirm_pwd);
        regbtnregist = (Button) findViewById(R.id.reg_btn_regist);

        warnText = (TextView) findViewById(R.id.warn_text);

        mTimeCount = new TimeCount(60000, 1000, codebt);

        // Rule labels are appended with no separator. For example, min 8, max 16 with the
        // lower-case and number flags gives 提示：8-16位，至少包含小写字母数字. A failed call is ignored, so
        // neither warnText nor the hint changes.
        UserCenterApi.queryPwdLimit(new BaseCallHandler() {
            @Override
            public void complete(Boolean success, Object result, BaseError error) {
                if (success) {

                    PwdLimitDo pwdLimitDo = new Gson().fromJson((String) result, PwdLimitDo.class);

                    String warn = "提示：" + pwdLimitDo.getLengthMin() + "-" + pwdLimitDo.getLengthMax() + "位，至少包含";

                    if (pwdLimitDo.isHasUpperCase())
                        warn += "大写字母";
                    if (pwdLimitDo.isHasLowerCase())
                        warn += "小写字母";
                    if (pwdLimitDo.isHasNumber())
                        warn += "数字";
                    if (pwdLimitDo.isHasSpecialChar())
                        warn += "符号";

                    warnText.setText(warn);
                    regetname.setHint(warn);

                }
            }
        });


        // Requested at start-up so that captchaDo is normally set before the user asks for an SMS.
        initImgCaptcha();

        regbtnregist.setOnClickListener(this);
        codeimg.setOnClickListener(this);
        codebt.setOnClickListener(this);
        leftbtn.setOnClickListener(this);

        // 0 means no colour was passed, so the back button's parent keeps its layout background.
        int titleColor = getIntent().getIntExtra("title_color", 0);
        if (titleColor != 0) {
            ((ViewGroup) leftbtn.getParent()).setBackgroundColor(titleColor);
        }
    }

    /**
     * Each call replaces captchaDo, and with it the token used by the next SMS request. It runs at
     * start-up, when the picture is tapped, and when no captcha has loaded yet.
     */
    private void initImgCaptcha() {
        UserCenterApi.uhomeCaptch(new BaseCallHandler() {
            @Override
            public void complete(Boolean success, Object result, BaseError error) {
                if (success) {
                    captchaDo = new Gson().fromJson((String) result, CaptchaDo.class);
                    // The image string must contain a comma; the segment after it is decoded from
                    // Base64, which matches a data URI such as data:image/png;base64,....
                    codeimg.setImageBitmap(ToolUtil.base64ToBitmap(captchaDo.getCaptcha_image().split(",")[1]));
                } else {
                    showText(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == regbtnregist) {
            String userName = regetpwd.getText().toString();
            String imgCaptch = regcodeimg.getText().toString();
            String smsCode = regcodedet.getText().toString();
            String pwd = regetname.getText().toString();
            String confirmPwd = regetconfirmpwd.getText().toString();

            // Same 11-character length rule as the SMS branch. The two password fields are not
            // checked locally and go out as typed.
            if (Strings.isNullOrEmpty(userName) || userName.length() != 11) {
                showText("请输入正确的手机号");
                return;
            }

            // The typed captcha must be non-empty here even though this request does not send it.
            if (Strings.isNullOrEmpty(imgCaptch)) {
                showText("请输入正确的图形验证码");
                return;
            }

            if (Strings.isNullOrEmpty(smsCode)) {
                showText("请输入正确的短信验证码");
                return;
            }

            // The argument order is new password, confirmation, phone number, SMS code.
            UserCenterApi.uhomeModifyPwd(pwd, confirmPwd, userName, smsCode, new BaseCallHandler() {
                @Override
                public void complete(Boolean success, Object result, BaseError error) {
                    if (success) {
                        showText("修改成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showText(error.getMessage());
                    }
                }
            });

        } else if (v == codeimg) {
            // Fetches a new picture and token, so any captcha text typed for the old picture no
            // longer matches.
            initImgCaptcha();
        } else if (v == codebt) {
            String userName = regetpwd.getText().toString();
            String imgCaptch = regcodeimg.getText().toString();

            if (Strings.isNullOrEmpty(userName) || userName.length() != 11) {
                showText("请输入正确的手机号");
                return;
            }

            if (Strings.isNullOrEmpty(imgCaptch)) {
                showText("请输入正确的图形验证码");
                return;
            }

            /**
             *  后台发送 短信验证码
             */

            if (captchaDo == null) {
                // No captcha has arrived yet, so one is requested and the user is asked to enter
                // it; no SMS is sent on this tap.
                initImgCaptcha();
                showText("请输入正确的图形验证码");
                return;
            }

            // The token tells the server which picture the typed text answers; after a refresh,
            // the newest token is sent.
            UserCenterApi.uhomeSendSmsCode(captchaDo.getCaptcha_token(), imgCaptch, userName, new BaseCallHandler() {
                @Override
                public void complete(Boolean success, Object result, BaseError error) {
                    if (success) {
                        // Countdown starts only once the server accepts the SMS request.
                        mTimeCount.start();
                    } else {
                        showText(error.getMessage());
                    }
                }
            });

        } else if (v == leftbtn) {
            // No setResult is called here, so the caller receives Android's default cancelled
            // result.
            ModifyPwdActivity.this.finish();
        }

    }

    private void showText(String errorText) {
        Toast.makeText(ModifyPwdActivity.this, errorText, Toast.LENGTH_SHORT).show();
    }

}

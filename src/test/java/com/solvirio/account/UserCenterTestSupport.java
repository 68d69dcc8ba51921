package com.solvirio.account;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.user.center.R;
import com.galdarix.user.center.activity.BindMobileActivity;
import com.galdarix.user.center.activity.ModifyPwdActivity;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.CaptchaDo;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;
import com.galdarix.user.center.service.AccessTokenManager;
import com.google.gson.Gson;
import com.solvirio.stub.usercenter.UserCenterStandIn;

import org.junit.BeforeClass;

import java.util.function.Consumer;

/**
 * Runs the user-center library (com.galdarix.user.center) against the stand-in of its sign-in server:
 * a call of UserCenterApi, and what it answered once the main thread is told.
 */
public abstract class UserCenterTestSupport extends AccountTestSupport {
    protected static UserCenterStandIn userCenter;

    @BeforeClass
    public static void userCenterStandIn() throws Exception {
        userCenter = UserCenterStandIn.start();
    }

    /** What one call answered, as the library tells its handler. */
    protected static final class Answer implements ClientTokenCallHandler {
        public Boolean success;
        public Object result;
        public BaseError error;

        @Override
        public void complete(Boolean success, Object result, BaseError error) {
            this.result = result;
            this.error = error;
            this.success = success;
        }

        @Override
        public String toString() {
            return success ? "ok " + (result instanceof String ? result : new Gson().toJson(result))
                    : "failed: " + error.getError() + " (" + error.getError_description() + ")";
        }
    }

    /** Makes the call with an Answer as its handler, and waits for the answer. */
    protected static Answer call(Consumer<Answer> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        waitFor("the user center", () -> answer.success != null);
        return answer;
    }

    /** The signed-in user's info (UserCenterApi.getUUserInfo): a HaierStandardUserInfo on success. */
    protected static Answer userInfo() throws InterruptedException {
        return call(answer -> UserCenterApi.getUUserInfo(new UUserInfoCallHandler() {
            @Override
            public void onSuccess(HaierStandardUserInfo info) {
                answer.complete(true, info, null);
            }

            @Override
            public void onFailed(BaseError error) {
                answer.complete(false, null, error);
            }
        }));
    }

    /** Has a code sent to the phone for the scenario ("register", "reset-password"), the captcha answered. */
    protected static String sendSmsCode(String phone, String scenario) throws InterruptedException {
        String captcha = new Gson().fromJson((String) call(UserCenterApi::captch).result, CaptchaDo.class).getCaptcha_token();
        call(a -> UserCenterApi.smsCode(phone, captcha, userCenter.lastCaptchaAnswer(), scenario, a));
        return userCenter.smsCode(phone);
    }

    /** Signs a new phone up; returns the phone. */
    protected static String newUser(String password) throws InterruptedException {
        String phone = newPhone();
        String code = sendSmsCode(phone, "register");
        assertTrue(call(a -> UserCenterApi.signup(phone, password, code, a)).success);
        return phone;
    }

    /** Signs in by password and keeps the token, as the library's caller does with what login answers. */
    protected static Answer signIn(String phone, String password) throws InterruptedException {
        Answer answer = call(a -> UserCenterApi.login(phone, password, a));
        assertTrue(String.valueOf(answer), answer.success);
        AccessTokenManager.getInstance().setLoginAccessToken(new Gson().fromJson((String) answer.result, AccessTokenResultDO.class));
        return answer;
    }

    /** ModifyPwdActivity opened, with the password rules and the captcha it asks for shown. */
    protected ModifyPwdActivity passwordScreen() throws InterruptedException {
        ModifyPwdActivity reset = open(ModifyPwdActivity.class, null);
        waitFor("the password rules and the captcha", () -> ((TextView) reset.findViewById(R.id.warn_text)).length() > 0
                && ((ImageButton) reset.findViewById(R.id.code_img)).getDrawable() != null);
        return reset;
    }

    /** Sets a new password on that screen through an SMS code, as a person does. */
    protected static void newPasswordOnScreen(ModifyPwdActivity reset, String phone, String password) throws InterruptedException {
        type(reset, R.id.reg_et_pwd, phone);
        type(reset, R.id.reg_code_img, userCenter.lastCaptchaAnswer());
        tap(reset, R.id.code_bt);
        waitFor("the SMS code", () -> !reset.findViewById(R.id.code_bt).isEnabled());
        type(reset, R.id.reg_code_det, userCenter.smsCode(phone));
        type(reset, R.id.reg_et_name, password);
        type(reset, R.id.reg_et_confirm_pwd, password);
        tap(reset, R.id.reg_btn_regist);
        waitFor("the new password", reset::isFinishing);
    }

    /** Binds the phone on BindMobileActivity after a third-party sign-in, through an SMS code; returns the screen. */
    protected BindMobileActivity phoneBoundOnScreen(String phone) throws InterruptedException {
        Intent social = new Intent().putExtra("social_type", "qq").putExtra("social_open_id", "qq-1")
                .putExtra("social_access_token", "qq-token").putExtra("socila_extra", "qq-app");
        BindMobileActivity bind = open(BindMobileActivity.class, social);
        type(bind, R.id.reg_et_name, phone);
        tap(bind, R.id.code_bt);
        waitFor("the SMS code", () -> !bind.findViewById(R.id.code_bt).isEnabled());
        type(bind, R.id.reg_code_det, userCenter.smsCode(phone));
        tap(bind, R.id.reg_btn_regist);
        waitFor("the bind", bind::isFinishing);
        return bind;
    }
}

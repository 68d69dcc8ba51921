/*
 * Receives the outcome of the wjlogin SDK sign-in for LoginActivity. Success copies the SDK's pin
 * and A2 into the activity and starts the back-end login, whose answer goes to
 * loginResultCallback. An error and a refusal both reset the form first; an error then shows a
 * toast, and a refusal shows a dialog and possibly a captcha.
 */
package com.solvirio.android;

import com.iflytek.vbox.android.util.ToastUtil;

import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * LoginActivity's JD sign-in: on success the JD pin and A2 become lastUserName and lastPassword and
 * sign in to the back end; a refusal shows its message, a captcha or the page it points to.
 */
class JdLoginCallback extends OnLoginCallback {
    private final LoginActivity activity;

    JdLoginCallback(final LoginActivity activity) {
        // The fail processor handed to the base class routes captcha pictures to
        // CaptchaRefreshCallback.show, the same call that onFail makes.
        super(new LoginFailProcessor() {
            @Override
            protected void showPicData(PicDataInfo picData) {
                CaptchaRefreshCallback.show(activity, picData);
            }
        });
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Both fields are set before httpClient.login reads them, so the back end receives the
        // SDK's pin and A2 as the account and the password.
        activity.lastUserName = activity.loginHelper.getPin();
        activity.lastPassword = activity.loginHelper.getA2();
        activity.httpClient.login(activity.lastUserName, activity.lastPassword, activity.loginResultCallback);
    }

    @Override
    public void onError(ErrorResult error) {
        LoginActivity.resetForm(activity);
        ToastUtil.toast(error.getErrorMsg());
    }

    @Override
    public void onFail(FailResult fail) {
        LoginActivity.resetForm(activity);
        if (fail.getPicDataInfo() != null) {
            CaptchaRefreshCallback.show(activity, fail.getPicDataInfo());
        }
        // A missing jump result leaves the page null instead of throwing, and the dialog then gets
        // no page to open.
        String page = fail.getJumpResult() == null ? null : fail.getJumpResult().getUrl();
        LoginActivity.showMessageDialog(activity, fail.getMessage(), page);
    }
}

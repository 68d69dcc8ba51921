/*
 * Receives a new captcha picture from the sign-in SDK for LoginActivity. Every outcome first
 * resets the form, then either shows the picture or toasts the error. show is static and takes the
 * activity, so it can be called without an instance of this callback.
 */
package com.solvirio.android;

import android.graphics.BitmapFactory;
import android.view.View;

import com.iflytek.vbox.android.util.ToastUtil;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/** A new captcha image from the JD sign-in, asked for by LoginActivity's refresh button. */
class CaptchaRefreshCallback extends OnDataCallback<PicDataInfo> {
    private final LoginActivity activity;

    CaptchaRefreshCallback(LoginActivity activity) {
        this.activity = activity;
    }

    /** Keeps the captcha the JD sign-in asks for and shows its image. */
    static void show(LoginActivity activity, PicDataInfo picData) {
        // Stored even when it is null, which replaces any earlier captcha.
        activity.captchaInfo = picData;
        // The code area is made visible only when there is image data. It is never hidden here.
        if (picData != null && picData.getsPicData() != null) {
            activity.autoCodeLayout.setVisibility(View.VISIBLE);
            byte[] bytes = picData.getsPicData();
            // decodeByteArray returns null for bytes that are not an image, and that clears the
            // ImageView.
            activity.imageViewAutoCode.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Override
    public void onSuccess(PicDataInfo data) {
        LoginActivity.resetForm(activity);
        show(activity, data);
    }

    @Override
    public void onError(ErrorResult error) {
        LoginActivity.resetForm(activity);
        ToastUtil.toast(R.string.jd_net_error);
    }

    @Override
    public void onFail(FailResult fail) {
        LoginActivity.resetForm(activity);
        ToastUtil.toast(fail.getMessage());
    }
}

/*
 * Stand-in for the JD login SDK (jd.wjlogin_sdk): the JD sign-in service is not rebuilt. Every request is
 * answered with onError ("not signed in"), and no JD app is installed; only after a test's own call to
 * signInForTest do the sign-in requests succeed, with that pin and A2.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class WJLoginHelper {
    private static final int NOT_SIGNED_IN = -1;
    private static String testPin;
    private static String testA2;
    private String pin;
    private String a2;

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
    }

    /** For tests only: makes the sign-in requests succeed as this JD account (null: not signed in). */
    public static void signInForTest(String pin, String a2) {
        testPin = pin;
        testA2 = a2;
    }

    private static ErrorResult notSignedIn() {
        return new ErrorResult(NOT_SIGNED_IN, "not signed in to JD");
    }

    private void answer(OnCommonCallback callback, boolean signIn) {
        if (signIn && testPin != null) {
            pin = testPin;
            a2 = testA2;
            callback.onSuccess();
        } else {
            callback.onError(notSignedIn());
        }
    }

    public void SetDevleop(boolean develop) {
    }

    public String getUserAccount() {
        return pin;
    }

    public String getPin() {
        return pin;
    }

    public String getA2() {
        return a2;
    }

    public void JDLoginWithPassword(String account, String md5Password, PicDataInfo picDataInfo,
            boolean remember, OnLoginCallback callback) {
        JDLoginWithPassword(account, md5Password, picDataInfo, callback);
    }

    public void JDLoginWithPassword(String account, String md5Password, PicDataInfo picDataInfo,
            OnLoginCallback callback) {
        // The account and password are never checked: once a test pin is set every sign-in
        // succeeds, and the remember flag of the other overload is dropped, while the SDK has its
        // server judge the password.
        if (testPin != null) {
            pin = testPin;
            a2 = testA2;
            callback.onSuccess();
        } else {
            callback.onError(notSignedIn());
        }
    }

    /**
     * The token is ignored here; with a test pin set the request succeeds whatever token is
     * passed.
     */
    public void loginWithToken(String token, OnCommonCallback callback) {
        answer(callback, true);
    }

    public void h5BackToApp(String token, OnCommonCallback callback) {
        answer(callback, true);
    }

    public boolean isJDAppInstalled() {
        return false;
    }

    public boolean isJDAppSupportAPI() {
        return false;
    }

    public void openJDApp(Context context, String uri, OnCommonCallback callback) {
        answer(callback, false);
    }

    public void isNeedImageCode(OnCommonCallback callback) {
        answer(callback, false);
    }

    public void refreshImageCode(PicDataInfo picDataInfo, OnDataCallback callback) {
        callback.onError(notSignedIn());
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, String countryCode,
            boolean needImageCode, boolean checkPhone, OnCommonCallback callback) {
        answer(callback, false);
    }

    public void getMessageCode(String phone, String countryCode, OnDataCallback callback) {
        callback.onError(notSignedIn());
    }

    public void checkMessageCode(String phone, String code, String countryCode, OnCommonCallback callback) {
        answer(callback, false);
    }

    public void setLoginPassword(String phone, String password, String countryCode, OnCommonCallback callback) {
        answer(callback, false);
    }

    public void unBindPhoneNum(String phone, String countryCode, OnDataCallback callback) {
        callback.onError(notSignedIn());
    }
}

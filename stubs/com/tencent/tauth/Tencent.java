/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth): QQ sign-in is not rebuilt, so login answers cancelled,
 * unless a test's own call to signInForTest gave it the login answer (openid, access_token, expires_in).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject testLogin;
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For tests only: the answer of the next logins (null: cancelled). */
    public static void signInForTest(JSONObject loginAnswer) {
        testLogin = loginAnswer;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Answers at once, with the test answer or cancelled; the Tencent SDK instead opens QQ's
        // login and answers later.
        if (testLogin != null) {
            listener.onComplete(testLogin);
        } else {
            listener.onCancel();
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }
}

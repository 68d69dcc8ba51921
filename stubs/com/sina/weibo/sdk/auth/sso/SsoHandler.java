/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the Weibo sign-in is not rebuilt, so authorize
 * answers cancelled, unless a test's own call to signInForTest gave it a token to answer with.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private static Oauth2AccessToken testToken;

    public SsoHandler(Activity activity) {
    }

    /** For tests only: the token the next sign-ins answer with (null: cancelled). */
    public static void signInForTest(Oauth2AccessToken token) {
        testToken = token;
    }

    public void authorize(WbAuthListener listener) {
        if (testToken != null) {
            listener.onSuccess(testToken);
        } else {
            listener.cancel();
        }
    }

    /**
     * Empty here, unlike the Weibo SDK, where it finishes a sign-in from the Weibo client's
     * activity result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

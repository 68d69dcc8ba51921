/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): a Weibo sign-in's token. */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid;
    private String token;
    private String refreshToken;

    public Oauth2AccessToken(String uid, String token, String refreshToken) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }
}

/*
 * save writes the token's uid, access token and refresh token into a private preferences file, and
 * read builds a new token from those three strings.
 */
package com.solvirio.android.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token in the app's preferences, so the profile request after sign-in can
 * read it back.
 */
public class WeiboTokenStore {
    private static final String PREFS = "weibo_token";

    public static void save(Context context, Oauth2AccessToken token) {
        // When either argument is null, nothing is written and nothing saved earlier is cleared.
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .apply();
    }

    public static Oauth2AccessToken read(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing saved, each value falls back to an empty string, so read never returns
        // null. Unlike save, it needs a non-null context.
        return new Oauth2AccessToken(prefs.getString("uid", ""), prefs.getString("access_token", ""),
                prefs.getString("refresh_token", ""));
    }
}

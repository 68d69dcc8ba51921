/*
 * Forwards the token to WeiboTokenStore.save, which ignores a null context or token and otherwise
 * writes the uid, access token and refresh token.
 */
package com.solvirio.android.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.solvirio.android.weibo.WeiboTokenStore;

/** Keeps a Weibo token bound on the accounts screen, the way the sign-in screen keeps its own. */
public class AppInitializer {

    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        WeiboTokenStore.save(context, token);
    }
}

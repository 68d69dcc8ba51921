/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the app's Weibo key, redirect and scope. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * None of the arguments are kept here, unlike the Weibo SDK's AuthInfo, which holds the key,
     * redirect address and scope for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): its start-up; there is no Weibo service here. */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /**
     * An empty body here, unlike the Weibo SDK's install, which sets the SDK up with the app's
     * AuthInfo before sign-in or sharing.
     */
    public static void install(Context context, AuthInfo authInfo) {
    }
}

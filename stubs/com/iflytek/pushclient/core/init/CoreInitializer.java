/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): start-up of its core; there is
 * no native part here, so it only makes the settings.
 */
package com.iflytek.pushclient.core.init;

import android.content.Context;

import com.iflytek.pushclient.util.PushSettings;

public final class CoreInitializer {
    private CoreInitializer() {
    }

    public static void init(Context context) {
        PushSettings.getInstance(context);
    }
}

/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the device id (did) the push
 * server gave this phone, kept in the settings.
 */
package com.iflytek.pushclient.core.manager;

import android.text.TextUtils;

import com.iflytek.pushclient.util.PushSettings;

public class TokenManager {
    public final PushSettings settings;

    TokenManager(PushSettings settings) {
        this.settings = settings;
    }

    public String getDid() {
        return settings.getString("com.iflytek.pushclient.did", "");
    }

    public boolean hasDid() {
        return !TextUtils.isEmpty(getDid());
    }
}

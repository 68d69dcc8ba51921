/*
 * Reads the signed-in user's identifiers from ApplicationPrefsManager through one shared instance.
 * Nothing is cached here, so each call sees the value stored at that moment.
 */
package com.iflytek.vbox.embedded.common;

import android.content.Context;

/**
 * The signed-in user as kept in ApplicationPrefsManager: the user id the server gave at sign-in
 * is the token requests carry.
 */
public class AccountInfo {
    private static final AccountInfo instance = new AccountInfo();

    public static AccountInfo getInstance() {
        return instance;
    }

    public String getToken() {
        return ApplicationPrefsManager.getInstance().getUserId();
    }

    /** The id analytics events carry for this user. */
    public String getUserId(Context context) {
        return ApplicationPrefsManager.getInstance().getFlowerUserID(context);
    }
}

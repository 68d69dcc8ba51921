/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): its settings, kept in
 * the app's own preferences file "pushclient".
 */
package com.iflytek.pushclient.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushSettings {
    private static PushSettings instance;

    public final SharedPreferences preferences;

    private PushSettings(Context context) {
        preferences = context.getSharedPreferences("pushclient", Context.MODE_PRIVATE);
    }

    /** The settings, made on first use. */
    public static synchronized PushSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PushSettings(context.getApplicationContext());
        }
        return instance;
    }

    /** The settings if made already, else null. */
    public static synchronized PushSettings getInstance() {
        return instance;
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public int getInt(String key, int fallback) {
        return preferences.getInt(key, fallback);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key, String fallback) {
        return preferences.getString(key, fallback);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}

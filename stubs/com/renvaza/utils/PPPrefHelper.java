/* Stand-in for the video-call SDK's settings store (com.renvaza.utils): one SharedPreferences file. */
package com.renvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PPPrefHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rtc_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

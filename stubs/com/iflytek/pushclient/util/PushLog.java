/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): the SDK's log, written to logcat.
 */
package com.iflytek.pushclient.util;

import android.util.Log;

public final class PushLog {
    private PushLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}

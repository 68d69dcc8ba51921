/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): its log, to Android's log. */
package com.intel.webrtc.base;

import android.util.Log;

public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): the signalling layer's log, to Android's log. */
package com.intel.webrtc.base;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

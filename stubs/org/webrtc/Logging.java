/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: its logging, to Android's log. */
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void enableLogRegister() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

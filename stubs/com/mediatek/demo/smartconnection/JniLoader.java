/* Stand-in for MediaTek's Elian smart-connection library (com.mediatek.demo.smartconnection), which sends the
 * Wi-Fi settings to a speaker through a native library; there is none here, so nothing is sent. */
package com.mediatek.demo.smartconnection;

public class JniLoader {

    /** Whether the native library loaded. */
    public static boolean a() {
        return false;
    }

    public int GetLibVersion() {
        return 0;
    }

    public int GetProtoVersion() {
        return 0;
    }

    public int InitSmartConnection(String key, byte[] target, int sendV1, int sendV4, int sendV5) {
        return -1;
    }

    public int SetSendInterval(float oldInterval, float newInterval) {
        return -1;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        return -1;
    }

    public int StopSmartConnection() {
        return 0;
    }
}

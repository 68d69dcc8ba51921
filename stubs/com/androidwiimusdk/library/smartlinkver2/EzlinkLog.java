/* Stand-in for the WiiMu speaker Wi-Fi set-up SDK (com.androidwiimusdk): its logging switch. */
package com.androidwiimusdk.library.smartlinkver2;

public class EzlinkLog {
    public static void setLogEnable(boolean enable) {
    }
}

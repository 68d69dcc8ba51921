/*
 * Static helpers that look up hidden WifiManager methods by name on each call and invoke them on
 * the given manager. Any reflection or invocation failure becomes a fixed fallback: false, the
 * failed state, or null.
 */
package com.iflytek.utils.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * WifiManager's hotspot calls and constants, which the platform keeps hidden: reached by reflection.
 * A phone that lacks a call reports the hotspot as failed.
 */
public class WifiManagerEx {
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";
    public static final String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";
    public static final int WIFI_AP_STATE_DISABLING = 10;
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLING = 12;
    public static final int WIFI_AP_STATE_ENABLED = 13;
    public static final int WIFI_AP_STATE_FAILED = 14;

    public static boolean setWifiApEnabled(WifiManager manager, WifiConfiguration config, boolean enabled) {
        try {
            Object result = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(manager, config, enabled);
            // Boolean.TRUE.equals treats a null or non-Boolean return as failure instead of
            // throwing.
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getWifiApState(WifiManager manager) {
        try {
            // A null return makes the unboxing throw, and the catch turns that into
            // WIFI_AP_STATE_FAILED as well.
            return (Integer) WifiManager.class.getMethod("getWifiApState").invoke(manager);
        } catch (Exception e) {
            return WIFI_AP_STATE_FAILED;
        }
    }

    public static WifiConfiguration getWifiApConfiguration(WifiManager manager) {
        try {
            return (WifiConfiguration) WifiManager.class.getMethod("getWifiApConfiguration").invoke(manager);
        } catch (Exception e) {
            // The result is also null when the manager returns none, so callers must check it
            // before use.
            return null;
        }
    }
}

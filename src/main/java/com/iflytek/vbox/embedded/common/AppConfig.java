/*
 * Gives the set-up screens one shared object that forwards every read and write to
 * ApplicationPrefsManager, except the speaker serial number, which goes to QueryVboxDeviceInfoMgr.
 * It holds no state of its own, so values always come from the store at call time.
 */
package com.iflytek.vbox.embedded.common;

import android.content.SharedPreferences;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;

/**
 * The set-up screens' view of the stored settings, kept in ApplicationPrefsManager: the user id,
 * the Wi-Fi name and the help videos of the client config.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static AppConfig getConfig() {
        return instance;
    }

    private static ApplicationPrefsManager prefs() {
        return ApplicationPrefsManager.getInstance();
    }

    public SharedPreferences getPreferences() {
        return prefs().getPreferences();
    }

    /**
     * Writes through the shared store; the boolean is whatever ApplicationPrefsManager.saveString
     * reports.
     */
    public boolean saveString(String key, String value) {
        return prefs().saveString(key, value);
    }

    public String getUserId() {
        return prefs().getUserId();
    }

    public void setWifiName(String wifiName) {
        prefs().saveWIFIName(wifiName);
    }

    public void saveVboxSn(String sn) {
        QueryVboxDeviceInfoMgr.getInstance().setSn(sn);
    }

    /** The AP set-up video. */
    public String getVideoUrl() {
        return prefs().getAPUrl();
    }

    /** The set-up videos in the order of the client config: ultrasonic, mutual, AP, dance. */
    public String getFirstVideoUrl() {
        return prefs().getUltraUrl();
    }

    public String getSecondVideoUrl() {
        return prefs().getMutualUrl();
    }

    /**
     * Reads the same stored link as getVideoUrl, so both always return the same value.
     */
    public String getThirdVideoUrl() {
        return prefs().getAPUrl();
    }

    public String getFourthVideoUrl() {
        return prefs().getDanceUrl();
    }

    public String getWifiHelpUrl() {
        return prefs().getWifiHelpUrl();
    }
}

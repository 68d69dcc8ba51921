/*
 * Forwards the sound-wave screens' reads to ApplicationPrefsManager through one shared instance,
 * holding no state itself.
 */
package com.iflytek.vbox.embedded.common;

import android.content.Context;

/**
 * The sound-wave screens' view of the stored settings, kept in ApplicationPrefsManager.
 */
public class VboxConfig {
    private static final VboxConfig instance = new VboxConfig();

    public static VboxConfig getInstance() {
        return instance;
    }

    /**
     * Returns the same stored value as AccountInfo.getToken.
     */
    public String getUserId() {
        return ApplicationPrefsManager.getInstance().getUserId();
    }

    /** The id analytics events carry for this user. */
    public String getAnalyticsUserId(Context context) {
        return ApplicationPrefsManager.getInstance().getFlowerUserID(context);
    }

    /** The sound-wave (ultrasonic) set-up video. */
    public String getVideoUrl() {
        // Unlike AppConfig.getVideoUrl, which gives the AP link, this returns the ultrasonic link.
        return ApplicationPrefsManager.getInstance().getUltraUrl();
    }
}

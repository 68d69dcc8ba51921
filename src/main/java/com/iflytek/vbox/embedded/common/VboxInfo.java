/*
 * One shared instance reads the speaker's stored version from ApplicationPrefsManager on each
 * call, caching nothing.
 */
package com.iflytek.vbox.embedded.common;

/**
 * The connected speaker as last reported and stored in ApplicationPrefsManager.
 */
public class VboxInfo {
    private static final VboxInfo instance = new VboxInfo();

    public static VboxInfo getInstance() {
        return instance;
    }

    /** The speaker's software version, "" before one was reported. */
    public String getVersion() {
        return ApplicationPrefsManager.getInstance().getVboxVersion();
    }
}

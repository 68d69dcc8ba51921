/*
 * One-shot flags kept in a preference store: each query returns true the first time it finds its
 * key unset, then writes false so later calls return false.
 */
package com.iflytek.vbox.embedded.common;

import com.iflytek.config.SharedPrefConfig;

public class StartUpConfig {


    private static final String LOGIN_START_UP = "login_start_up";
    private static final String CHANGE_VBOX_TIP = "change_vbox_tip";
    private static SharedPrefConfig mSharedPrefConfig;

    /**
     * 是否是第一次启动登录页面
     *
     * @return
     */
    public static boolean isFirstStartUpLogin() {
        boolean isFirst = false;
        initSharedPref();
        // A missing key reads as true, and the flag is cleared at once, so the first call returns
        // true and the next call returns false.
        boolean config = mSharedPrefConfig.getBoolean(LOGIN_START_UP, true);
        if (config) {
            mSharedPrefConfig.putBoolean(LOGIN_START_UP, false);
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * Same one-shot pattern with its own key, so it does not depend on the login flag.
     */
    public static boolean isFirstShowChangeVboxTip() {
        boolean isFirst = false;
        initSharedPref();
        boolean config = mSharedPrefConfig.getBoolean(CHANGE_VBOX_TIP, true);
        if (config) {
            mSharedPrefConfig.putBoolean(CHANGE_VBOX_TIP, false);
            isFirst = true;
        }
        return isFirst;
    }


    /**
     * Opens the shared store on first use only; both queries call this before reading.
     */
    private static void initSharedPref() {
        if (mSharedPrefConfig == null) {
            mSharedPrefConfig = new SharedPrefConfig();
            mSharedPrefConfig.open("com.solvirio.android.startUpConfig");
        }
    }
}

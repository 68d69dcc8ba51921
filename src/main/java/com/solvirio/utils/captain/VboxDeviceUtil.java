/*
 * Derives version information from whether the connected device is a captain model; hasAccess and
 * getDefaultCode query it too but always return true and 0.
 */
package com.solvirio.utils.captain;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

public class VboxDeviceUtil {

    public static boolean hasAccess() {
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
        }
        return true;
    }

    public static String getVersionName() {
        // Captain devices report the digits taken from the current version string; others report
        // the stored device version.
        return QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain() ?
                Util.getNumFromString(ApplicationPrefsManager.getInstance().getNowVersion()) :
                ApplicationPrefsManager.getInstance().getVboxVersion();
    }

    public static int getDefaultCode() {
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain()) {
        }
        return 0;
    }

    /**
     * 根据设备类型返回版本号
     */
    public static int getVersionCode() {
        // Captain gives 300076; any other device gives 307320.
        return QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain() ? (30 * 10000 + 76) : (30 * 10000 + 7320);
    }
}

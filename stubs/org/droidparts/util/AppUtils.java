/* Replacement for the DroidParts library's AppUtils (org.droidparts): the app's version name. */
package org.droidparts.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The versionName, with " (versionCode)" after it when asked. */
    public static String getVersionName(Context context, boolean withVersionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return withVersionCode ? info.versionName + " (" + info.versionCode + ")" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

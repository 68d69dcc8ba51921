/* Stand-in for the video-call SDK's network helper (com.renvaza.utils): reads the active network from
 * ConnectivityManager and keeps the user's "always use mobile data" choice. */
package com.renvaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetTypeUtils {

    public static final int NET_SUB_TYPE_NONE = 0;
    public static final int NET_SUB_TYPE_WIFI = 1;
    public static final int NET_SUB_TYPE_MOBILE = 2;

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /** 0 no network, 1 Wi-Fi (or another unmetered link), 2 mobile data, 3 mobile data the user allowed for good. */
    public static int GetNetType(Context context) {
        NetworkInfo info = active(context);
        if (info == null) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return PPPrefHelper.getInt(context, "mobileDataAlways", 0) == 1 ? 3 : 2;
    }

    public static int getNetDetailType(Context context) {
        NetworkInfo info = active(context);
        if (info == null) {
            return NET_SUB_TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_SUB_TYPE_MOBILE : NET_SUB_TYPE_WIFI;
    }

    /** The network's type and subtype names, for reports. */
    public static String getNetDetail(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "none" : info.getTypeName() + "/" + info.getSubtypeName();
    }

    public static String getWifiExtraName(Context context) {
        NetworkInfo info = active(context);
        return info == null ? "" : String.valueOf(info.getExtraInfo());
    }

    public static String getSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        return wifi == null ? "" : String.valueOf(wifi.getSSID());
    }

    public static void savePermanentMobileDataInfo(Context context, boolean always) {
        PPPrefHelper.putInt(context, "mobileDataAlways", always ? 1 : 0);
    }
}

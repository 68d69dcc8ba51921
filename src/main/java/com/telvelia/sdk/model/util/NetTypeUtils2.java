/*
 * Classifies the device's active network as one of the integer codes below. NONE covers a missing
 * connectivity service, no active network or a network that isn't connected. WIFI covers Wi-Fi,
 * mobile networks get a per-technology code, and anything else connected gets UNKNOWN. Mobile
 * subtypes are matched first against TelephonyManager constants and, failing that, against the
 * reported subtype name. ModelManager compares the result only against NONE to decide whether to
 * attempt downloads.
 */
package com.telvelia.sdk.model.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetTypeUtils2 {
    /**
     * Return codes of getNetworkType; 2 is not assigned, and any value other than NONE, including
     * UNKNOWN (-1), means a connected network.
     */
    public static int NONE = 0;
    public static int WIFI = 1;
    public static int GPRS = 3;
    public static int EDGE = 4;
    public static int CDMA = 5;
    public static int ONEXRTT = 6;
    public static int IDEN = 7;
    public static int UMTS = 8;
    public static int EVDO_0 = 9;
    public static int EVDO_A = 10;
    public static int HSDPA = 11;
    public static int HSUPA = 12;
    public static int HSPA = 13;
    public static int EVDO_B = 14;
    public static int EHRPD = 15;
    public static int HSPAP = 16;
    public static int LTE = 17;
    public static int TD_SCDMA = 18;
    public static int WCDMA = 19;
    public static int CDMA2000 = 20;
    public static int UNKNOWN = -1;

    /**
     * Reads ConnectivityManager.getActiveNetworkInfo, which needs the ACCESS_NETWORK_STATE
     * permission. The result stays NONE unless an active network reports itself connected.
     */
    public static int getNetworkType(Context draCon) {
        int netType = NONE;
        ConnectivityManager connectivity = (ConnectivityManager) draCon
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            netType = NONE;
        } else {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null) {
                netType = NONE;
            } else {
                if (networkInfo.isConnected()) {
                    // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, keep
                    // this UNKNOWN value, so callers still treat them as connected.
                    netType = UNKNOWN;
                    // These four log calls only record diagnostics and don't affect the result.
                    Log.d("NetTypeUtils",
                            "network typename:" + networkInfo.getTypeName());
                    Log.d("NetTypeUtils",
                            "network extrainfo:" + networkInfo.getExtraInfo());
                    Log.d("NetTypeUtils",
                            "network subtypeName:" + networkInfo.getSubtypeName());
                    Log.d("NetTypeUtils",
                            "network state:" + networkInfo.getState().name());
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = WIFI;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // For mobile networks getSubtype returns a TelephonyManager network type,
                        // and each listed one maps to the code of the same name here.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                netType = GPRS;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                netType = EDGE;
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                netType = CDMA;
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                netType = ONEXRTT;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = IDEN;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                netType = UMTS;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                netType = EVDO_0;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                netType = EVDO_A;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                netType = HSDPA;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                netType = HSUPA;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                netType = HSPA;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                netType = EVDO_B;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                netType = EHRPD;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = HSPAP;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = LTE;
                                break;
                            // Subtypes without a case fall back to the reported subtype name,
                            // compared ignoring case. For example, a name of wcdma gives WCDMA
                            // (19), and an unrecognized name gives UNKNOWN.
                            default:
                                if (networkInfo.getSubtypeName().equalsIgnoreCase(
                                        "TD-SCDMA")) {
                                    netType = TD_SCDMA;
                                } else if (networkInfo.getSubtypeName()
                                        .equalsIgnoreCase("WCDMA")) {
                                    netType = WCDMA;
                                } else if (networkInfo.getSubtypeName()
                                        .equalsIgnoreCase("CDMA2000")) {
                                    netType = CDMA2000;
                                } else {
                                    netType = UNKNOWN;
                                }
                                break;
                        }
                    }
                } else {
                    // An active network that isn't connected yet, for example one still
                    // connecting, is reported as NONE.
                    netType = NONE;
                }
            }
        }
        return netType;

    }
}

/*
 * Reads the active network from ConnectivityManager, which needs the network-state permission, and
 * folds its type into three codes.
 */
package com.iflytek.utils.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Which network the phone is on: 0 Wi-Fi, 1 mobile data, -1 none. */
public class ApnUtil {
	public static final int WIFI = 0;
	public static final int MOBILE = 1;
	public static final int NONE = -1;

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		// Every connected type other than Wi-Fi, Ethernet included, is reported as MOBILE; a
		// network still connecting counts as NONE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}

/*
 * Runs in two steps: add replaces any saved configuration of the scanned network with one built
 * from the new password, then connect enables it and reconnects.
 */
package com.iflytek.vbox.android.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.iflytek.utils.wifi.Wifi;

/** Joins a scanned network with a password. */
public class WifiConnectUtil {

	/** Saves (or updates) result's network with password and joins it. */
	public static boolean connect(WifiManager mgr, ScanResult result, String password) {
		int id = add(mgr, result, password);
		// The calls short-circuit: nothing is enabled when add returns -1, and reconnect is tried
		// only when enabling succeeds.
		return id != -1 && mgr.enableNetwork(id, true) && mgr.reconnect();
	}

	static int add(WifiManager mgr, ScanResult result, String password) {
		// Removing the saved entry first means the new password replaces the old one instead of
		// leaving two entries.
		WifiConfiguration saved = Wifi.getWifiConfiguration(mgr, result, null);
		if (saved != null) {
			mgr.removeNetwork(saved.networkId);
		}
		WifiConfiguration config = Wifi.newConfiguration(result, password);
		return mgr.addNetwork(config);
	}
}

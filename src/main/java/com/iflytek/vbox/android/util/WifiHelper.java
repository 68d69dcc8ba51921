/*
 * Wraps one WifiManager for the set-up screens. The lookups match saved configurations by quoted
 * name and, optionally, password. addNetwork finds a scan result by its plain name and hands it to
 * WifiConnectUtil.add, which replaces any saved entry. The ids it returns feed enableNetwork.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/** The phone's Wi-Fi for the set-up screens: scanning, saved networks, joining one. */
public class WifiHelper {
	public final WifiManager wifiManager;

	public WifiHelper(Context context) {
		// Taken from the application context, so the helper does not hold on to the screen that
		// made it.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void startScan() {
		wifiManager.startScan();
	}

	public List<ScanResult> getScanResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		// Never returns null, so callers can loop over the result without a check.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	public void disconnect() {
		wifiManager.disconnect();
	}

	/** The id of the saved network named quotedSsid ("name", in quotes), -1 when none. */
	public int findNetworkId(String quotedSsid) {
		return findNetworkIdWithPassword(quotedSsid, null);
	}

	/** As findNetworkId, also matching the saved password (in quotes) when one is given. */
	public int findNetworkIdWithPassword(String quotedSsid, String quotedPassword) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// quotedSsid must not be null. The first saved network that matches wins, and a
				// null password matches any saved password.
				if (quotedSsid.equals(config.SSID)
						&& (quotedPassword == null || quotedPassword.equals(config.preSharedKey))) {
					return config.networkId;
				}
			}
		}
		return -1;
	}

	public boolean enableNetwork(int networkId) {
		return wifiManager.enableNetwork(networkId, true);
	}

	/** Saves the network named ssid found in results with password; its id, -1 when it isn't there. */
	public int addNetwork(List<ScanResult> results, String ssid, String password) {
		if (results != null) {
			for (ScanResult result : results) {
				// ScanResult.SSID holds the plain name without quotes, so ssid is given unquoted
				// here (unlike the find methods). ssid must not be null, and the first result with
				// that name is used.
				if (ssid.equals(result.SSID)) {
					return WifiConnectUtil.add(wifiManager, result, password);
				}
			}
		}
		return -1;
	}
}

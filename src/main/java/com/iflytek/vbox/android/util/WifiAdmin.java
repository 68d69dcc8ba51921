/*
 * A thin subclass that shares WifiHelper's WifiManager and only renames or narrows its calls for
 * the sound-wave set-up.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;

/** The phone's Wi-Fi for the sound-wave set-up: WifiHelper under the names that screen uses. */
public class WifiAdmin extends WifiHelper {
	public WifiAdmin(Context context) {
		super(context);
	}

	public void openWifi() {
		// Wi-Fi is switched on only when it is off.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/** Reads the saved networks again. */
	public void loadConfigurations() {
		wifiManager.getConfiguredNetworks();
	}

	/** The id of the saved network with this name and password (both in quotes), -1 when none. */
	public int findNetworkId(String quotedSsid, String quotedPassword) {
		return findNetworkIdWithPassword(quotedSsid, quotedPassword);
	}

	public void connectNetwork(int networkId) {
		// Passes attemptConnect true, so the other saved networks are disabled. The boolean result
		// is dropped.
		enableNetwork(networkId);
	}
}

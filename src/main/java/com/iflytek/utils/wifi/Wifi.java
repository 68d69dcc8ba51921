/*
 * Builds, stores and joins Wi-Fi configurations through WifiManager, keeping SSIDs and text
 * passwords in the double-quoted form the platform stores. connectToNewNetwork trims the saved
 * list, adds a configuration from newConfiguration, saves, looks the new entry up by id and joins
 * it; changePasswordAndConnect updates an existing entry instead. Both end in
 * connectToConfiguredNetwork.
 */
package com.iflytek.utils.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/** Wi-Fi network helpers: SSID quoting, finding a saved network, and joining one. */
public class Wifi {

	/** "name" for name; text already in quotes stays as it is. */
	public static String convertToQuotedString(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		// A single '"' has length 1 and so gets wrapped; null and "" come back unchanged.
		if (s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
			return s;
		}
		return "\"" + s + "\"";
	}

	/** name for "name"; text not in quotes stays as it is. */
	public static String convertToUnQuotedString(String s) {
		if (s != null && s.length() > 1 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/** The saved network of scanResult's SSID (or of ssid when given), null when none is saved. */
	public static WifiConfiguration getWifiConfiguration(WifiManager mgr, ScanResult scanResult, String ssid) {
		// ssid wins when given; otherwise scanResult must not be null.
		String wanted = convertToQuotedString(ssid != null ? ssid : scanResult.SSID);
		List<WifiConfiguration> configs = mgr.getConfiguredNetworks();
		if (configs == null || wanted == null) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			// Saved SSIDs are compared exactly, quotes included, so case must match.
			if (wanted.equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/** A network configuration for scanResult with password (open, WEP or WPA as the AP offers). */
	public static WifiConfiguration newConfiguration(ScanResult scanResult, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = convertToQuotedString(scanResult.SSID);
		setPassword(config, scanResult.capabilities, password);
		return config;
	}

	private static void setPassword(WifiConfiguration config, String capabilities, String password) {
		String caps = capabilities == null ? "" : capabilities;
		config.allowedKeyManagement.clear();
		// capabilities is the scan's text such as "[WPA2-PSK-CCMP][ESS]"; any WPA, PSK or SAE
		// mention gets a pre-shared key, and this test comes before WEP.
		if (caps.contains("WPA") || caps.contains("PSK") || caps.contains("SAE")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.preSharedKey = convertToQuotedString(password);
		} else if (caps.contains("WEP")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			// Both open and shared-key authentication are allowed, and the key goes in slot 0.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.wepKeys[0] = convertToQuotedString(password);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
	}

	/**
	 * Saves scanResult's network with password and joins it. maxSaved is how many saved networks
	 * are kept: the oldest beyond it are forgotten first.
	 */
	public static boolean connectToNewNetwork(Context context, WifiManager mgr, ScanResult scanResult, String password,
			int maxSaved) {
		List<WifiConfiguration> configs = mgr.getConfiguredNetworks();
		if (configs != null) {
			// Removes the first size - maxSaved + 1 entries so the add below brings the count to
			// maxSaved: with 5 saved and maxSaved 3, i runs 0 to 2, leaving 2, then 3 after the
			// add. The order is the one the platform returns.
			for (int i = 0; i < configs.size() - maxSaved + 1; i++) {
				mgr.removeNetwork(configs.get(i).networkId);
			}
		}
		int id = mgr.addNetwork(newConfiguration(scanResult, password));
		if (id == -1) {
			return false;
		}
		mgr.saveConfiguration();
		// The entry is read back by its new id, since the object passed to addNetwork has none
		// set; a missing entry makes the connect return false.
		return connectToConfiguredNetwork(context, mgr, getNetwork(mgr, id), true);
	}

	/** Gives a saved network a new password and joins it. */
	public static boolean changePasswordAndConnect(Context context, WifiManager mgr, WifiConfiguration config,
			String password) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			config.preSharedKey = convertToQuotedString(password);
		} else if (config.wepKeys[0] != null) {
			config.wepKeys[0] = convertToQuotedString(password);
		}
		if (mgr.updateNetwork(config) == -1) {
			return false;
		}
		mgr.saveConfiguration();
		return connectToConfiguredNetwork(context, mgr, config, true);
	}

	/** Joins a saved network (reconnecting to it when reassociate is set). */
	public static boolean connectToConfiguredNetwork(Context context, WifiManager mgr, WifiConfiguration config,
			boolean reassociate) {
		// enableNetwork with true disables the other saved networks, so the system tries only this
		// one.
		if (config == null || !mgr.enableNetwork(config.networkId, true)) {
			return false;
		}
		// reassociate reconnects even when already connected; reconnect acts only when
		// disconnected.
		return reassociate ? mgr.reassociate() : mgr.reconnect();
	}

	private static WifiConfiguration getNetwork(WifiManager mgr, int id) {
		List<WifiConfiguration> configs = mgr.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (config.networkId == id) {
					return config;
				}
			}
		}
		return null;
	}
}

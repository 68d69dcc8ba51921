/*
 * A plain holder; callers set and read the public fields directly.
 */
package com.iflytek.vbox.android.util;

/** The Wi-Fi network a speaker is linked to over its hotspot: name, password and access point. */
public class WifiLinkInfo {
	public String ssid;
	public String password;
	public String bssid;
}

/*
 * Plain holder whose three fields Gson reads and writes under the keys ssid, bssid and password.
 */
package com.iflytek.utils.wifi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One Wi-Fi network of a list: its name, access point and password. */
public class WifiInfo {
	@Expose
	@SerializedName("ssid")
	public String ssid;

	@Expose
	@SerializedName("bssid")
	public String bssid;

	@Expose
	@SerializedName("password")
	public String password;
}

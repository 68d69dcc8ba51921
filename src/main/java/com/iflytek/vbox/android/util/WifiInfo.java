/*
 * A Gson model: each field is read and written under the key in its annotation, and @Expose keeps
 * it when Gson skips unexposed fields.
 */
package com.iflytek.vbox.android.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The Wi-Fi network a speaker is told to join: name, password and access point. */
public class WifiInfo {
	@Expose
	@SerializedName("ssid")
	public String mSsid;

	@Expose
	@SerializedName("password")
	public String mPassword;

	@Expose
	@SerializedName("bssid")
	public String mBssid;
}

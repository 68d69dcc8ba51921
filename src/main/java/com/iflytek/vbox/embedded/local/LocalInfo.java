/*
 * Holds a device's local IP, ports, bssid and ssid as Gson-mapped fields, and picks the port to
 * connect to: the SSL port when it is positive, otherwise the plain TCP port.
 */
package com.iflytek.vbox.embedded.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalInfo {
	@SerializedName("ip")
	@Expose
	public String mIp;
	
	@SerializedName("tcpport")
	@Expose
	public int mTcpPort;
	
	@SerializedName("ssltcpport")
	@Expose
	public int mSslTcpPort;
	
	@SerializedName("bssid")
	@Expose
	public String mBssid;

	@SerializedName("ssid")
	@Expose
	private String mSsid;

	/**
	 * Leaves mSslTcpPort at 0, so an object built here reports isSsl() false and connects on
	 * tcpport.
	 */
	public LocalInfo(String ip, int tcpport, String bssid, String ssid) {
		mIp = ip;
		mTcpPort = tcpport;
		mBssid = bssid;
		mSsid = ssid;
	}
	
	public int getNeedConnectPort() {
		return isSsl()?mSslTcpPort:mTcpPort;
	}
	
	public boolean isSsl() {
		return mSslTcpPort > 0 ;
	}
	

}

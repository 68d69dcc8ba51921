/*
 * Gson-mapped broadcast packet carrying a device's sn, IP, ports, bssid, ssid and encrypted vid.
 * LocalConnector decrypts vid into mVboxid and sets mReceiveTime before passing the entity on.
 * getNeedConnectPort prefers a positive SSL port over the plain TCP port.
 */
package com.iflytek.vbox.embedded.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @ClassName: UdpBroadcastEntity
 * @Description: chill主动广播的host的消息
 * 
 */
public class UdpBroadcastEntity {

	@SerializedName("sn")
	@Expose
	public String mSn;
	@SerializedName("ip")
	@Expose
	public String mIp = "";
	@SerializedName("tcpport")
	@Expose
	public int mTcpPort;
	@SerializedName("bssid")
	@Expose
	public String mBssid;
	@SerializedName("ssid")
	@Expose
	public String mSsid;
	/**
	 * Set by LocalConnector to System.currentTimeMillis() when the packet arrives.
	 */
	public long mReceiveTime;
	
	/**
	 * Base64 text that LocalConnector decrypts into mVboxid.
	 */
	@SerializedName("vid")
	@Expose
	public String vid;
	
	@SerializedName("vboxid")
	@Expose
	public String mVboxid = "";
	
	@SerializedName("ssltcpport")
	@Expose
	public int mSslTcpPort;
	

	/**
	 * Neither constructor sets mSslTcpPort, so such objects always pick the plain TCP port.
	 */
	public UdpBroadcastEntity(String sn, String ip, int port, String bssid,
			String ssid, String vboxid) {
		mSn = sn;
		mIp = ip;
		mTcpPort = port;
		mBssid = bssid;
		mSsid = ssid;
		mVboxid = vboxid;
		
	}
	
	
	public UdpBroadcastEntity(String sn, String vboxid, String ip, int port, String bssid,
			String ssid, String vid) {
		mSn = sn;
		mVboxid = vboxid;
		mIp = ip;
		mTcpPort = port;
		mBssid = bssid;
		mSsid = ssid;
		this.vid = vid;
	}
	

	/**
	 * Example: ssltcpport 0 and tcpport 8000 give 8000, while ssltcpport 8443 gives 8443 with
	 * isSsl() true.
	 */
	public int getNeedConnectPort() {
		return isSsl() ? mSslTcpPort : mTcpPort;
	}

	public boolean isSsl() {
		return mSslTcpPort > 0;
	}

}

/*
 * Gson-mapped bind packet. LocalConnector fills mUserId and mVboxid by decrypting the raw uid and
 * vid strings, and it reports the bind only when sn and mVboxid are non-empty.
 */
package com.iflytek.vbox.embedded.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * @ClassName: UdpBindSuccessEntity
 * @Description: chill主动广播自己的绑定消息
 * 
 */
public class UdpBindSuccessEntity {

	/**
	 * Leaves the raw uid and vid empty, so LocalConnector's decryption step would skip such an
	 * entity.
	 */
	public UdpBindSuccessEntity(String sn, String uid, String type,
			String ssid, String bssid, String vboxid) {
		mType = type;
		mSn = sn;
		mUserId = uid;
		mSsid = ssid;
		mBssid = bssid;
		mVboxid = vboxid;
	}
	
	/**
	 * Stores both the decoded values and the raw uid2/vid strings they would be decrypted from.
	 */
	public UdpBindSuccessEntity(String type, String sn, String vboxid, String uid,
			String ssid, String bssid, String uid2, String vid) {
		mType = type;
		mSn = sn;
		mVboxid = vboxid;
		mUserId = uid;
		mSsid = ssid;
		mBssid = bssid;
		this.uid = uid2;
		this.vid = vid;
	}


	/**
	 * Fields default to empty strings, so a packet missing a key leaves "" instead of null, unless
	 * the packet sets the key to null.
	 */
	@SerializedName("type")
	@Expose
	public String mType = "";
	@SerializedName("sn")
	@Expose
	public String mSn = "";
	@SerializedName("vboxid")
	@Expose
	public String mVboxid = "";
	@SerializedName("userid")
	@Expose
	public String mUserId = "";
	@SerializedName("ssid")
	@Expose
	public String mSsid = "";
	@SerializedName("bssid")
	@Expose
	public String mBssid = "";

	
	/**
	 * Base64 text that LocalConnector decrypts into mUserId.
	 */
	@SerializedName("uid")
	@Expose
	public String uid = "";
	@SerializedName("vid")
	@Expose
	public String vid = "";
	
	
	
	/**
	 * Omits the raw uid and vid.
	 */
	@Override
	public String toString() {
		
		return "UdpBindSuccessEntity [mType=" + mType + ", mSn=" + mSn + ", mVboxid=" + mVboxid + ", mUserId=" + mUserId + ", mSsid=" + mSsid + ", mBssid=" + mBssid + "]" ;
		
	}
	
	

}

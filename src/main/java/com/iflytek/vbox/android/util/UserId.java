/*
 * Fills every SunFlowerUserId field in a single constructor.
 */
package com.iflytek.vbox.android.util;

import com.solvirio.android.collector.SunFlowerUserId;

/** The user and device the collected data belongs to (SunFlowerUserId, filled in one call). */
public class UserId extends SunFlowerUserId {

	/**
	 * Values are stored as given. Nulls are not checked or replaced.
	 */
	public UserId(String userid, String vboxid, String username, String imei, String type) {
		this.userid = userid;
		this.vboxid = vboxid;
		this.username = username;
		this.imei = imei;
		this.type = type;
	}
}

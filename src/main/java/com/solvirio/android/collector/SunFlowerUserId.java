/*
 * Gson-serialisable bundle of user id, vboxid, user name, IMEI and a type, all public and empty by
 * default, for callers to fill field by field before serialising.
 */
package com.solvirio.android.collector;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SunFlowerUserId {
	
	public SunFlowerUserId() {
	}

	@Expose
	@SerializedName("userid")
	public String userid = "";
	
	@Expose
	@SerializedName("vboxid")
	public String vboxid = "";
	
	@Expose
	@SerializedName("username")
	public String username = "";
	
	@Expose
	@SerializedName("imei")
	public String imei = "";
	
	@Expose
	@SerializedName("type")
	public String type = "";
}

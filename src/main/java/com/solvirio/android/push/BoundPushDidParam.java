/*
 * Gson body holding the did and type strings for push binding, each serialised under its own field
 * name.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoundPushDidParam {

	public BoundPushDidParam(String did, String type) {
		super();
		this.did = did;
		this.type = type;
	}
	@Expose
	@SerializedName("did")
	public String did = "";
	
	@Expose
	@SerializedName("type")
	public String type = "";
}

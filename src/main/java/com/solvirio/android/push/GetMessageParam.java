/*
 * Gson request body for fetching messages, carrying type and msgtype under JSON keys equal to
 * their field names.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMessageParam {

	public GetMessageParam(String type, String msgtype) {
		super();
		this.type = type;
		this.msgtype = msgtype;
	}

	@Expose
	@SerializedName("type")
	public String type = "";
	
	@Expose
	@SerializedName("msgtype")
	public String msgtype = "";
}

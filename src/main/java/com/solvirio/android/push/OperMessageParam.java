/*
 * Gson request body pairing an operation type with a msgids string, each serialised under its own
 * field name.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperMessageParam {

	public OperMessageParam(String type, String msgids) {
		super();
		this.type = type;
		this.msgids = msgids;
	}

	@Expose
	@SerializedName("type")
	public String type = "";
	
	@Expose
	@SerializedName("msgids")
	public String msgids = "";
}

/*
 * Gson request body carrying the pid of one push, serialised under pid.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPushInfoParam {

	public GetPushInfoParam(String pid) {
		super();
		this.pid = pid;
	}

	@Expose
	@SerializedName("pid")
	public String pid = "";
}

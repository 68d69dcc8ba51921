/*
 * Gson request body with a single type string, serialised under the key type.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenUserPushParam {

	public OpenUserPushParam(String type) {
		super();
		this.type = type;
	}

	@Expose
	@SerializedName("type")
	public String type = "";
}

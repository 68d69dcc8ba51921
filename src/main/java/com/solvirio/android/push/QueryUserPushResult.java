/*
 * Gson result telling whether push is open for the user. isOpen is true only for the string 1, so
 * an empty or absent isopen reads as off.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class QueryUserPushResult {

	@Expose
	@SerializedName("isopen")
	public String isopen = "";
	
	public static final TypeToken<ResponseEntity<QueryUserPushResult>> getTypeToken() {
		return new TypeToken<ResponseEntity<QueryUserPushResult>>(){};
	}
	
	public boolean isOpen() {
		return isopen.equalsIgnoreCase("1");
	}
}

/*
 * Gson result with the counts unread, normalunread and bizunread, each left at 0 when its key is
 * absent, plus a TypeToken for parsing the ResponseEntity wrapper.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class QryUnreadMsgCountResult {

	@Expose
	@SerializedName("unread")
	public int unread;
	
	@Expose
	@SerializedName("normalunread")
	public int normalunread;
	
	@Expose
	@SerializedName("bizunread")
	public int bizunread;
	
	public static final TypeToken<ResponseEntity<QryUnreadMsgCountResult>> getTypeToken() {
		return new TypeToken<ResponseEntity<QryUnreadMsgCountResult>>(){};
	}
}

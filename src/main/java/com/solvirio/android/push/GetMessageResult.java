/*
 * Gson result holding a list of PushMsgInfo under usermsginfos. getTypeToken returns an anonymous
 * TypeToken subclass so Gson keeps the nested generic type when parsing the ResponseEntity
 * wrapper.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;

public class GetMessageResult {

	@Expose
	@SerializedName("usermsginfos")
	public List<PushMsgInfo> usermsginfos;
	public static final TypeToken<ResponseEntity<GetMessageResult>> getTypeToken() {
		return new TypeToken<ResponseEntity<GetMessageResult>>(){};
	}
	
}

/*
 * Gson result wrapping a list of PushMsgInfo under pushmsginfos, of which IflyPushManager uses
 * only the first entry. getTypeToken keeps the nested generic type for parsing the ResponseEntity
 * wrapper.
 */
package com.solvirio.android.push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;

public class GetPushInfoResult {

	@Expose
	@SerializedName("pushmsginfos")
	public List<PushMsgInfo> pushmsginfos;
	
	public static final TypeToken<ResponseEntity<GetPushInfoResult>> getTypeToken() {
		return new TypeToken<ResponseEntity<GetPushInfoResult>>(){};
	}
}

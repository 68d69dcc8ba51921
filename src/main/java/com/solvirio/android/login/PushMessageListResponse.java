/*
 * Response payload listing push messages under "pushmsginfos". getTypeToken gives Gson the full
 * generic ResponseEntity type, which a plain class literal cannot carry.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;

public class PushMessageListResponse {
    @Expose
    @SerializedName("pushmsginfos")
    public List<PushMessage> pushMessages;

    public static final TypeToken<ResponseEntity<PushMessageListResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<PushMessageListResponse>>() {
        };
    }
}

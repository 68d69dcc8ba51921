/*
 * Receives call-log entries as CallLogInfo objects from the callloginfos array into mCallLogInfos.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QueryCallLogResponse {
    @Expose
    @SerializedName("callloginfos")
    public List<CallLogInfo> mCallLogInfos;

    /**
     * Gives Gson the full generic wrapper type for the call-log reply.
     */
    public static final TypeToken<ResponseEntity<QueryCallLogResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QueryCallLogResponse>>() {
        };
    }
}

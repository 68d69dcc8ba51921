/*
 * Gson request body with two string fields, serialized under the names "type" and "telno". @Expose
 * keeps them included when Gson is set to write only exposed fields.
 */
package com.solvirio.android.call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the back end for the call-service ids behind a phone number (qrymappedinfobytelno).
 */
public class CallAuthRequest {
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("telno")
    @Expose
    public String telNo;

    public CallAuthRequest(String type, String telNo) {
        this.type = type;
        this.telNo = telNo;
    }
}

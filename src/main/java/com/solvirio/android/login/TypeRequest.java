/*
 * Minimal request body carrying only an operation type, which Gson serializes under the "type"
 * key.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TypeRequest {
    @Expose
    @SerializedName("type")
    public String type = "";

    public TypeRequest(String type) {
        this.type = type;
    }
}

/*
 * Carries one string, serialized under type; the constructor only sets it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompOpenAppInfo {
    @Expose
    @SerializedName("type")
    public String type;

    public CompOpenAppInfo(String type) {
        this.type = type;
    }
}

/*
 * Sends a receiver and a params string; params is a single string, so any structured data must
 * already be encoded as text by the caller.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNoticiParam {
    @SerializedName("receiver")
    @Expose
    public String receiver;

    @SerializedName("params")
    @Expose
    public String params;

    public PhoneNoticiParam(String receiver, String params) {
        this.receiver = receiver;
        this.params = params;
    }
}

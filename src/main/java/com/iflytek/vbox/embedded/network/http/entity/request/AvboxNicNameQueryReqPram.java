/*
 * Request body that Gson serializes as one "openid" field, set by the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvboxNicNameQueryReqPram {
    @SerializedName("openid")
    @Expose
    public String openid;

    public AvboxNicNameQueryReqPram(String openid) {
        this.openid = openid;
    }
}

/*
 * Wraps one bizid as the body's only key; the constructor stores it unchanged.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryopenbizParam {
    @SerializedName("bizid")
    @Expose
    public String bizid;

    public QryopenbizParam(String bizid) {
        this.bizid = bizid;
    }
}

/*
 * Wraps one cateforsaleid string as the request body; the constructor stores it unchanged.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryProductforsaleParam {
    @SerializedName("cateforsaleid")
    @Expose
    public String cateforsaleid;

    public QryProductforsaleParam(String cateforsaleid) {
        this.cateforsaleid = cateforsaleid;
    }
}

/*
 * Sends a list of Productimg entries under productimgs; the list is stored by reference, not
 * copied, so later edits show up in the JSON.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QryProductimgParam {
    @SerializedName("productimgs")
    @Expose
    public List<Productimg> productimgs;

    public QryProductimgParam(List<Productimg> productimgs) {
        this.productimgs = productimgs;
    }
}

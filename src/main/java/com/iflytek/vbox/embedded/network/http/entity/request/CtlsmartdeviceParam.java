/*
 * Gson body with one key, com, holding the text passed to the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CtlsmartdeviceParam {
    @SerializedName("com")
    @Expose
    public String com;

    public CtlsmartdeviceParam(String com) {
        this.com = com;
    }
}

/*
 * Request body with one private "sn" field, set only by the constructor and read by Gson through
 * reflection.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeviceAppParam {
    @SerializedName("sn")
    @Expose
    private String sn;

    public GetDeviceAppParam(String sn) {
        this.sn = sn;
    }
}

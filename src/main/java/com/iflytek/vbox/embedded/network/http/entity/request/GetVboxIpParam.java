/*
 * Request body that sends the constructor's argument as its only key, "physicaladdress"; it has no
 * default, so it is null only when null is passed.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVboxIpParam {

    @SerializedName("physicaladdress")
    @Expose
    public String physicaladdress;

    public GetVboxIpParam(String physicaladdress) {
        this.physicaladdress = physicaladdress;
    }
}

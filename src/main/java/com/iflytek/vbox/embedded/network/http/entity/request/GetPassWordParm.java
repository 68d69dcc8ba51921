/*
 * Request body holding one "physicaladdress" string set by the constructor, the same shape as
 * GetVboxIpParam.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPassWordParm {

    @SerializedName("physicaladdress")
    @Expose
    public String physicaladdress;


    public GetPassWordParm(String physicaladdress) {
        this.physicaladdress = physicaladdress;
    }
}

/*
 * Asks for column info by parentid and beid, two strings sent under those keys and stored exactly
 * as the constructor receives them.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoeColumninfoParam {
    @SerializedName("parentid")
    @Expose
    public String parentid;

    @SerializedName("beid")
    @Expose
    public String beid;

    public NoeColumninfoParam(String parentid, String beid) {
        this.parentid = parentid;
        this.beid = beid;
    }
}

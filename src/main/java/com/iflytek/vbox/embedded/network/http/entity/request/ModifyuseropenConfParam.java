/*
 * Sends a bizid with a list of OpenuserParam entries; the list is kept by reference, so changes
 * made to it later show up when it is serialized.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifyuseropenConfParam {
    @SerializedName("bizid")
    @Expose
    public String bizid;

    @SerializedName("userparams")
    @Expose
    public List<OpenuserParam> userparams;

    public ModifyuseropenConfParam(String bizid, List<OpenuserParam> userparams) {
        this.bizid = bizid;
        this.userparams = userparams;
    }
}

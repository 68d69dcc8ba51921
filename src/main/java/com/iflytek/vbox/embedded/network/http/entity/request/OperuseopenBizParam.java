/*
 * Like ModifyuseropenConfParam, but adds an opertype string beside bizid and userparams. The list
 * is stored by reference, so changes made before serialization change what is sent.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperuseopenBizParam {
    @SerializedName("bizid")
    @Expose
    public String bizid;

    @SerializedName("opertype")
    @Expose
    public String opertype;

    @SerializedName("userparams")
    @Expose
    public List<OpenuserParam> userparams;

    public OperuseopenBizParam(String bizid, String opertype, List<OpenuserParam> userparams) {
        this.bizid = bizid;
        this.opertype = opertype;
        this.userparams = userparams;
    }
}

/*
 * Pairs a procid with a procname; with no constructor, Gson fills both and missing keys stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProcategoryInfo {
    @SerializedName("procid")
    @Expose
    public String procid;

    @SerializedName("procname")
    @Expose
    public String procname;
}

/*
 * All four fields map to strings, so vipflag is compared as text such as "0", and a missing key
 * leaves null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * vipflag "0" when the membership is not active; endtime is when it ends.
 */
public class ViprespInfo {
    @Expose
    @SerializedName("vipflag")
    public String vipflag;
    @Expose
    @SerializedName("endtime")
    public String endtime;
    @Expose
    @SerializedName("mappedid")
    public String mappedid;
    @Expose
    @SerializedName("error")
    public String error;
}

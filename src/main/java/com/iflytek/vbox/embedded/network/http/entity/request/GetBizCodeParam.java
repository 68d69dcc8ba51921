/*
 * Request body pairing "phonenum" with "bizflag", both set by the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBizCodeParam {
    @SerializedName("phonenum")
    @Expose
    public String phonenum = "";

    /**
     * The only constructor always overwrites this "1000" initializer, so that value is sent only
     * if a caller passes it.
     */
    @SerializedName("bizflag")
    @Expose
    public String bizflag = "1000";


    public GetBizCodeParam(String phonenum, String bizflag) {
        this.phonenum = phonenum;
        this.bizflag = bizflag;
    }
}

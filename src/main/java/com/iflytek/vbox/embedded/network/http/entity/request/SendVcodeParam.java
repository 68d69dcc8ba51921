/*
 * Carries a phone number, an optional vcode and a type as a request param.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendVcodeParam {
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("vcode")
    @Expose
    public String vcode;

    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Leaves vcode null, for calls that send only the phone and the type.
     */
    public SendVcodeParam(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }

    /**
     * Sets all three values, for calls that also carry the vcode.
     */
    public SendVcodeParam(String phone, String vcode, String type) {
        this.phone = phone;
        this.vcode = vcode;
        this.type = type;
    }
}

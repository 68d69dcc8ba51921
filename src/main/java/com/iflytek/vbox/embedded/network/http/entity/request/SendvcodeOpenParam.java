/*
 * Carries a type, a phone number and an open business id as a request param. The constructor takes
 * the type first, unlike SendVcodeParam, which takes the phone first.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendvcodeOpenParam {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("openbizid")
    @Expose
    public String openbizid;

    public SendvcodeOpenParam(String type, String phone, String openbizid) {
        this.type = type;
        this.phone = phone;
        this.openbizid = openbizid;
    }
}

/*
 * Sends a user id and a second string, girl, as the JSON body; both are stored as passed and
 * serialized under their own names.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JDLoginParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("girl")
    @Expose
    public String girl;

    public JDLoginParam(String userid, String girl) {
        this.userid = userid;
        this.girl = girl;
    }
}

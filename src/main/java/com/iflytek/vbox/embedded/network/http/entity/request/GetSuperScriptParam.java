/*
 * Wraps a single user id as the only key of the body, userid; the constructor stores it unchanged.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSuperScriptParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    public GetSuperScriptParam(String userid) {
        this.userid = userid;
    }
}

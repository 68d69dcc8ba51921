/*
 * Asks whether an account is bound, by phone, username and acctype. All three are strings stored
 * as passed, with no check that phone or username is present.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryAccIsBindParam {
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("acctype")
    @Expose
    public String acctype;

    public QryAccIsBindParam(String phone, String username, String acctype) {
        this.phone = phone;
        this.username = username;
        this.acctype = acctype;
    }
}

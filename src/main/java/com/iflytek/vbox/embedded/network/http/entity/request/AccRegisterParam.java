/*
 * Gson body carrying phone, password and vcode for registration.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccRegisterParam {
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("vcode")
    @Expose
    public String vcode;

    /**
     * The constructor never sets newpassword, so it stays null unless a caller assigns it
     * directly.
     */
    @SerializedName("newpassword")
    @Expose
    public String newpassword;

    public AccRegisterParam(String phone, String password, String vcode) {
        this.phone = phone;
        this.password = password;
        this.vcode = vcode;
    }
}

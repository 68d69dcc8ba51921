/*
 * Gson unbind body that names the account by phone, password and acctype and adds two shared
 * values, all set by its one constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccUnBindParam {
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("acctype")
    @Expose
    public String acctype;

    @SerializedName("sharedpvlevel")
    @Expose
    public String sharedpvlevel;

    @SerializedName("shareddevnum")
    @Expose
    public String shareddevnum;

    /**
     * sharedpvlevel and shareddevnum are Strings, so numbers must be passed as text, for example
     * "2" rather than 2.
     */
    public AccUnBindParam(String phone, String password, String acctype, String sharedpvlevel, String shareddevnum) {
        this.phone = phone;
        this.password = password;
        this.acctype = acctype;
        this.sharedpvlevel = sharedpvlevel;
        this.shareddevnum = shareddevnum;
    }
}

/*
 * Request body of four strings: openid, acctype, physicaladdress and password.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInParm {

    @SerializedName("openid")
    @Expose
    public String openid;


    @SerializedName("acctype")
    @Expose
    public String acctype;

    @SerializedName("physicaladdress")
    @Expose
    public String physicaladdress;

    @SerializedName("password")
    @Expose
    public String password;

    /**
     * The argument order differs from the field order: physicaladdress and password come first,
     * then openid and acctype, and a misordered call still compiles because all four are strings.
     */
    public LoginInParm(String physicaladdress, String password, String openid, String acctype) {
        this.physicaladdress = physicaladdress;
        this.password = password;
        this.openid = openid;
        this.acctype = acctype;

    }
}

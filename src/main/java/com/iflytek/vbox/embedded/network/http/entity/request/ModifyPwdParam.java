/*
 * Carries tel, newpwd and vcode as plain strings in the JSON body; the class stores them as passed
 * and does no transformation or checking.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModifyPwdParam {
    @SerializedName("tel")
    @Expose
    public String tel;

    @SerializedName("newpwd")
    @Expose
    public String newpwd;

    @SerializedName("vcode")
    @Expose
    public String vcode;

    public ModifyPwdParam(String tel, String newpwd, String vcode) {
        this.tel = tel;
        this.newpwd = newpwd;
        this.vcode = vcode;
    }
}

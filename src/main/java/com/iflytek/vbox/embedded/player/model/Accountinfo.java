/*
 * Gson data model for an account record: each public String field is bound to the JSON key of the
 * same name, and @Expose marks it for Gson instances that only handle exposed fields. The
 * constructor fills only the account type, openid, token and name, and every other field stays
 * null until it is set directly or by deserialization.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Accountinfo {

    @SerializedName("accname")
    @Expose
    public String accname;
    @SerializedName("acctype")
    @Expose
    public String acctype;
    @SerializedName("age")
    @Expose
    public String age;
    @SerializedName("avocation")
    @Expose
    public String avocation;
    @SerializedName("birthday")
    @Expose
    public String birthday;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("headpic")
    @Expose
    public String headpic;
    @SerializedName("otherinfo")
    @Expose
    public String otherinfo;
    @SerializedName("openid")
    @Expose
    public String openid;
    @SerializedName("province")
    @Expose
    public String province;
    @SerializedName("sex")
    @Expose
    public String sex;
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("usrtag")
    @Expose
    public String usrtag;


    /**
     * The arguments come in the order acctype, openid, token, accname, which differs from the
     * order of the assignments below.
     */
    public Accountinfo(String acctype, String openid, String token, String accname) {
        this.openid = openid;
        this.acctype = acctype;
        this.token = token;
        this.accname = accname;
    }
}

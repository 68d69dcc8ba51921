/*
 * Gson sign-in body in which every field is a String, so codes such as type are sent quoted, for
 * example "5" rather than 5.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-in body, in the order the sign-in screens pass it: account type ("1" WeChat, "2" Weibo, "3" QQ,
 * "4" JD, "5" phone), the third party's id, token and extra value, then phone and password or SMS code.
 */
public class AccLoginParam {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("thdid")
    @Expose
    public String thdid;

    @SerializedName("thdtoken")
    @Expose
    public String thdtoken;

    @SerializedName("thdextra")
    @Expose
    public String thdextra;

    @SerializedName("tel")
    @Expose
    public String tel;

    @SerializedName("pwd")
    @Expose
    public String pwd;

    /**
     * The argument order matches the field order, and callers must keep it: all six arguments are
     * Strings, so a swap still compiles.
     */
    public AccLoginParam(String type, String thdid, String thdtoken, String thdextra, String tel, String pwd) {
        this.type = type;
        this.thdid = thdid;
        this.thdtoken = thdtoken;
        this.thdextra = thdextra;
        this.tel = tel;
        this.pwd = pwd;
    }
}

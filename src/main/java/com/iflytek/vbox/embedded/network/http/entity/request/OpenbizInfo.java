/*
 * Describes one open-platform business: its id, shown name, config page, introduction, flags and
 * pictures, plus lists of privacy items and example phrases. It implements Serializable so it can
 * be passed through Java serialization.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OpenbizInfo implements Serializable {
    @SerializedName("bizid")
    @Expose
    public String bizid;

    @SerializedName("bizshowname")
    @Expose
    public String bizshowname;

    @SerializedName("configurl")
    @Expose
    public String configurl;

    @SerializedName("intoconfname")
    @Expose
    public String intoconfname;

    @SerializedName("introduce")
    @Expose
    public String introduce;

    /**
     * The is* flags are strings, not booleans, so code reading them has to compare text, and a
     * missing key gives null rather than false.
     */
    @SerializedName("isneedauth")
    @Expose
    public String isneedauth;

    @SerializedName("isneedparam")
    @Expose
    public String isneedparam;

    @SerializedName("istest")
    @Expose
    public String istest;

    @SerializedName("isuseropen")
    @Expose
    public String isuseropen;

    /**
     * pics is one string, unlike privacydata and saydemos below, which are lists.
     */
    @SerializedName("pics")
    @Expose
    public String pics;

    @SerializedName("privacydata")
    @Expose
    public List<String> privacydata;

    @SerializedName("saydemos")
    @Expose
    public List<String> saydemos;
}

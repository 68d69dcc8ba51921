/*
 * Holds auth data for an open business and a nested Locappcallinfo, which in turn holds an
 * Androidloccallinfo. Every level shown implements Serializable, as Java serialization needs each
 * nested field type to be Serializable too.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenauthInfo implements Serializable {
    @SerializedName("authurl")
    @Expose
    public String authurl;

    @SerializedName("locappcallinfo")
    @Expose
    public Locappcallinfo locappcallinfo;

    @SerializedName("openbizid")
    @Expose
    public String openbizid;

    @SerializedName("openid")
    @Expose
    public String openid;

    @SerializedName("type")
    @Expose
    public String type;

    public static class Locappcallinfo implements Serializable {
        @SerializedName("androidloccallinfo")
        @Expose
        public Androidloccallinfo androidloccallinfo;
    }
}

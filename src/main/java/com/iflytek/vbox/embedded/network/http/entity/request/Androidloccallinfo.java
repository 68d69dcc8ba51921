/*
 * A record that Gson reads and that implements Serializable. It has no constructor, so its fields
 * are filled from JSON, and it can be passed anywhere Java serialization is accepted.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * How an open-platform app is launched on the phone: its package and class, the lowest versionCode
 * it needs, the request code and the extras it is given.
 */
public class Androidloccallinfo implements Serializable {
    @SerializedName("packname")
    @Expose
    public String packname;

    /**
     * minver is a primitive int, so it reads as 0 when the JSON leaves it out.
     */
    @SerializedName("minver")
    @Expose
    public int minver;

    @SerializedName("clsname")
    @Expose
    public String clsname;

    @SerializedName("reqcode")
    @Expose
    public String reqcode;

    @SerializedName("uninstallapptip")
    @Expose
    public String uninstallapptip;

    /**
     * Each entry is an ApploccallParam, which is Serializable too, so the elements do not block
     * serializing the parent.
     */
    @SerializedName("reqparams")
    @Expose
    public List<ApploccallParam> reqparams;
}

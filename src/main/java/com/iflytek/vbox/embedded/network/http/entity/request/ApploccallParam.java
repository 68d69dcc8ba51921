/*
 * A triple of Strings (name, value and type) that Gson reads; it is Serializable so it can sit
 * inside a serialized Androidloccallinfo.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApploccallParam implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("value")
    @Expose
    public String value;

    @SerializedName("type")
    @Expose
    public String type;
}

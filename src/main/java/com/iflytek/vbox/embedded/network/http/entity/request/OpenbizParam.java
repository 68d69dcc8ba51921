/*
 * Describes one parameter of an open business: name, type, value, description and whether it is
 * required. isrequired is a string, so a missing key gives null, not false.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenbizParam implements Serializable {
    @SerializedName("desc")
    @Expose
    public String desc;

    @SerializedName("isrequired")
    @Expose
    public String isrequired;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("value")
    @Expose
    public String value;
}

/*
 * Describes one radio album for Gson. Every count and flag, including rescnt, newcnt and hasnew,
 * arrives as a string, and the class is Serializable so it can be stored or passed whole.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RadioInfo implements Serializable {
    @Expose
    @SerializedName("radiono")
    public String radiono;
    /**
     * The key is radionname, spelled with the extra n; it must stay so to match the JSON.
     */
    @Expose
    @SerializedName("radionname")
    public String radionname;
    @Expose
    @SerializedName("radiopics")
    public String radiopics;
    @Expose
    @SerializedName("radiodesc")
    public String radiodesc;
    @Expose
    @SerializedName("status")
    public String status;
    /**
     * A string, not an int, so it must be parsed before any arithmetic and may be null.
     */
    @Expose
    @SerializedName("rescnt")
    public String rescnt;
    @Expose
    @SerializedName("hasnew")
    public String hasnew;
    @Expose
    @SerializedName("newcnt")
    public String newcnt;
    @Expose
    @SerializedName("recommendtrack")
    public String recommendtrack;

    /**
     * The address of the radio's picture; never null, as callers parse it directly.
     */
    public String getImageUrl() {
        return radiopics == null ? "" : radiopics;
    }
}

/*
 * Describes one device with seven string fields, each keyed by its JSON name. No constructor is
 * declared, so instances come from Gson parsing or from setting the public fields after the
 * default constructor, and any key the JSON lacks leaves its field null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("devicename")
    @Expose
    public String devicename;

    @SerializedName("productcid")
    @Expose
    public String productcid;

    @SerializedName("productid")
    @Expose
    public String productid;

    @SerializedName("productimg")
    @Expose
    public String productimg;

    @SerializedName("productname")
    @Expose
    public String productname;

    @SerializedName("source")
    @Expose
    public String source;

    @SerializedName("status")
    @Expose
    public String status;
}

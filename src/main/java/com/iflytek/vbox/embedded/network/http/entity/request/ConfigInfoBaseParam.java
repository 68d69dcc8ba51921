/*
 * Gson model of five string settings keyed like their field names; each starts as "", so a key
 * missing from the JSON leaves "" rather than null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigInfoBaseParam {
    @SerializedName("playreslevel")
    @Expose
    public String playreslevel = "";

    @SerializedName("group_code")
    @Expose
    public String group_code = "";

    @SerializedName("baseurl")
    @Expose
    public String baseurl = "";

    @SerializedName("picurl")
    @Expose
    public String picurl = "";

    @SerializedName("versionurl")
    @Expose
    public String versionurl = "";


}

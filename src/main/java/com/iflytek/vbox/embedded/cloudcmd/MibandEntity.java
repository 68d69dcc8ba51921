/*
 * A Gson record for one bound wristband; lists of these reach listeners through
 * onMiBandDeviceResult.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wristband bound to the speaker.
 */
public class MibandEntity {

    @SerializedName("mibandid")
    @Expose
    public String mibandid;

    @SerializedName("devicename")
    @Expose
    public String devicename;

    /**
     * Every field is a string, including the product ids, so nothing is parsed as a number on
     * read.
     */
    @SerializedName("productid")
    @Expose
    public String productid;

    @SerializedName("productcid")
    @Expose
    public String productcid;

    @SerializedName("productimg")
    @Expose
    public String productimg;

    @SerializedName("source")
    @Expose
    public String source;
}

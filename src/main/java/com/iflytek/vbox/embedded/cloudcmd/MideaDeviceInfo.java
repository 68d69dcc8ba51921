/*
 * A Gson record for one appliance; listeners get lists of these from onMideaDeviceResult.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An appliance the speaker controls.
 */
public class MideaDeviceInfo {

    @SerializedName("deviceName")
    @Expose
    public String deviceName;

    @SerializedName("deviceType")
    @Expose
    public String deviceType;

    @SerializedName("deviceSubType")
    @Expose
    public String deviceSubType;

    @SerializedName("source")
    @Expose
    public String source;

    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;

    /**
     * Read from a JSON boolean. A missing key leaves false, so a device with no flag shows as
     * offline.
     */
    @SerializedName("isOnline")
    @Expose
    public boolean isOnline;
}

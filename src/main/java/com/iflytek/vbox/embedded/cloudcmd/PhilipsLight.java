/*
 * A Gson record for one light; listeners get lists of these from onGetPhilipsLightsResult.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A smart light the speaker controls.
 */
public class PhilipsLight {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("model")
    @Expose
    public String model;

    @SerializedName("productcid")
    @Expose
    public String productcid;

    @SerializedName("imgUrl")
    @Expose
    public String imgUrl;

    /**
     * A string rather than a boolean, so read it by comparing text.
     */
    @SerializedName("online")
    @Expose
    public String online;
}

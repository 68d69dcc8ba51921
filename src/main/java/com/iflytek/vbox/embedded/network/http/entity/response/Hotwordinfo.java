/*
 * One hot word with its count; hotnum stays a string, so numeric sorting needs parsing first.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hotwordinfo {
    @Expose
    @SerializedName("hotword")
    public String hotword;
    @Expose
    @SerializedName("hotnum")
    public String hotnum;
}

/*
 * A Gson record for one television in a scan list; both scan callbacks receive lists of these.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A television the speaker found on the network.
 */
public class IflytekTVInfo {

    @SerializedName("info")
    @Expose
    public String info;

    @SerializedName("ip")
    @Expose
    public String ip;

    @SerializedName("connected")
    @Expose
    public boolean connected;
}

/*
 * Holds one download progress report that Gson maps from JSON by the @SerializedName keys; @Expose
 * matters only when Gson is built to skip unexposed fields.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Progress of a file the speaker downloads (type 5 an alarm recording): state, bytes, path or error.
 */
public class UpgradLoadState {

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("state")
    @Expose
    public int state;

    /**
     * Bytes done so far out of total, so 512 of 2048 means 25 percent.
     */
    @SerializedName("current")
    @Expose
    public long current;

    @SerializedName("total")
    @Expose
    public long total;

    @SerializedName("download_path")
    @Expose
    public String download_path;

    @SerializedName("errormsg")
    @Expose
    public String errormsg;
}

/*
 * Gson carries type, url and duration under those keys; one constructor sets duration, the other
 * leaves it at 0.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sound the speaker is to play or stop as a sample (type 1 the default alarm ring, 2 a recording).
 */
public class AuditionItem {

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("duration")
    @Expose
    public long duration;

    /**
     * Leaves duration at its default 0.
     */
    public AuditionItem(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public AuditionItem(int type, String url, long duration) {
        this.type = type;
        this.url = url;
        this.duration = duration;
    }
}

/*
 * Gson maps each key of a stream entry onto the field of the same name, ignoring case differences
 * such as the capitals in PlayUrl.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One playable stream of a song.
 */
public class PlayInfoResult {
    @Expose
    @SerializedName("playurl")
    public String PlayUrl;
    @Expose
    @SerializedName("playurlsrc")
    public String playurlsrc;
    @Expose
    @SerializedName("bitrate")
    public String bitrate;
    /**
     * A float, so it reads 0 when the key is absent rather than null.
     */
    @Expose
    @SerializedName("volratio")
    public float volratio;
    @Expose
    @SerializedName("audioid")
    public String audioid;
}

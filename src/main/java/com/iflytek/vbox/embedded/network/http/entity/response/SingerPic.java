/*
 * Gson target for the JSON form of Singerinfo.singerpic; getSingerPic reads only LARGE and falls
 * back to an empty string when it is missing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Picture addresses of a singer by size.
 */
public class SingerPic {
    @Expose
    @SerializedName("LARGE")
    public String LARGE;
    @Expose
    @SerializedName("MEDIUM")
    public String MEDIUM;
    @Expose
    @SerializedName("SMALL")
    public String SMALL;
}

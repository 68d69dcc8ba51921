/*
 * Holds two strings, source and banner, filled by Gson with no constructor, so missing keys stay
 * null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the JSON array a banner keeps in its picture field.
 */
public class BannerPicResult {
    @Expose
    @SerializedName("source")
    public String source;
    @Expose
    @SerializedName("banner")
    public String banner;
}

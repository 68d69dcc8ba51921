/*
 * One suggestion entry holding a singer and a song string; either may be null when the JSON lacks
 * it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssSearch {
    @Expose
    @SerializedName("singer")
    public String singer;
    @Expose
    @SerializedName("song")
    public String song;
}

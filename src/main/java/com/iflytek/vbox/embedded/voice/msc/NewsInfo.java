/*
 * Maps one news item from JSON: a title, the address to play and an image address.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news item to play.
 */
public class NewsInfo {
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("imgurl")
    public String imgurl;}

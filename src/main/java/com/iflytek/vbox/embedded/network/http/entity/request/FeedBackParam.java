/*
 * Bundles a feedback text with two more strings, link and pic, into one JSON body. All three are
 * stored as passed, so a null argument stays null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedBackParam {
    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("link")
    @Expose
    public String link;

    @SerializedName("pic")
    @Expose
    public String pic;

    public FeedBackParam(String content, String link, String pic) {
        this.content = content;
        this.link = link;
        this.pic = pic;
    }
}

/*
 * A tag name and its selected flag, both strings as sent; a missing isselected reads as null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * isselected "1" when the user picked the tag.
 */
public class MusicTagInfo {
    @Expose
    @SerializedName("tagname")
    public String tagname;
    @Expose
    @SerializedName("isselected")
    public String isselected;
}

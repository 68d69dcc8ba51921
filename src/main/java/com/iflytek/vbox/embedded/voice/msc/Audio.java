/*
 * Maps one open-platform playable item from JSON: its id, name, play address and picture, each
 * under the key of the same name.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A playable item of an open-platform skill.
 */
public class Audio {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("picture")
    public String picture;
}

/*
 * Both lists use AssSearch, so singer entries and song entries share one shape. A missing key
 * leaves its list null, not empty.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Suggestions while typing: singers and songs.
 */
public class AssSearchResParam {
    @Expose
    @SerializedName("singerinfo")
    public List<AssSearch> singerinfo;
    @Expose
    @SerializedName("songinfo")
    public List<AssSearch> songinfo;
}

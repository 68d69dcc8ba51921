/*
 * Holds two parallel lists, songs and radios, each null when its key is missing from the answer.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicStoreResponse {
    @Expose
    @SerializedName("songs")
    public List<SongInfo> songs;
    @Expose
    @SerializedName("radios")
    public List<RadioInfo> radios;
}

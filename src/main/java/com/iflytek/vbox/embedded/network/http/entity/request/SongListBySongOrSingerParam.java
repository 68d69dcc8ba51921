/*
 * Pairs a song name with a singer name. SongSingerListParam sends a list of these, so each element
 * is one song-and-singer lookup.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongListBySongOrSingerParam {
    @SerializedName("songname")
    @Expose
    public String songname;

    @SerializedName("singername")
    @Expose
    public String singername;

    public SongListBySongOrSingerParam(String songname, String singername) {
        this.songname = songname;
        this.singername = singername;
    }
}

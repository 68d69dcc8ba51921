/*
 * Wraps a list of song-and-singer pairs under the key songlist. The list is stored as passed, so
 * later changes to it show in the body.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongSingerListParam {
    @SerializedName("songlist")
    @Expose
    public List<SongListBySongOrSingerParam> songlist;

    public SongSingerListParam(List<SongListBySongOrSingerParam> songlist) {
        this.songlist = songlist;
    }
}

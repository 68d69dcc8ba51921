/*
 * One song-list reply in which totalSongNum is read separately from songs, so it need not equal
 * songs.size().
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonglistResponse {
    @Expose
    @SerializedName("totalSongNum")
    public int totalSongNum;
    @Expose
    @SerializedName("songs")
    public List<SongEntry> songs;
}

/*
 * Request body combining "playlistno" and "qrymusic"; both start as "" but the constructor
 * replaces them with its arguments, so null input gives null fields.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuerySongParam {

    @SerializedName("playlistno")
    @Expose
    public String playlistno = "";

    @SerializedName("qrymusic")
    @Expose
    public String qrymusic = "";

    public QuerySongParam(String playlistno, String qrymusic) {
        this.playlistno = playlistno;
        this.qrymusic = qrymusic;
    }
}

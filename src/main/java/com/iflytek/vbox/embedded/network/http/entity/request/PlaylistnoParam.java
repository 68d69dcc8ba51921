/*
 * Wraps one playlist number as the string key playlistno; the constructor stores it unchanged.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaylistnoParam {
    @SerializedName("playlistno")
    @Expose
    public String playlistno;

    public PlaylistnoParam(String playlistno) {
        this.playlistno = playlistno;
    }
}

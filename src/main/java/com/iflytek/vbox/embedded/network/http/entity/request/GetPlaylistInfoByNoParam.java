/*
 * Request body with one "playlistno" string; the constructor replaces its "" default with whatever
 * it receives, null included.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPlaylistInfoByNoParam {
    @SerializedName("playlistno")
    @Expose
    public String playlistno = "";

    public GetPlaylistInfoByNoParam(String playlistno) {
        this.playlistno = playlistno;
    }
}

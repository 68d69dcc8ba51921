/*
 * Works like XwColumnNoParam, but with a playlisttype in place of the column number. The
 * constructor sets eqcode, playlisttype and currentplayno in that order.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XwPlaylistnoParam {
    @SerializedName("eqcode")
    @Expose
    public String eqcode;

    @SerializedName("playlisttype")
    @Expose
    public String playlisttype;

    @SerializedName("currentplayno")
    @Expose
    public String currentplayno;

    public XwPlaylistnoParam(String eqcode, String playlisttype, String currentplayno) {
        this.eqcode = eqcode;
        this.playlisttype = playlisttype;
        this.currentplayno = currentplayno;
    }
}

/*
 * Carries a search of free text, an int searchtype, a singer name and a song name, all four set by
 * the one constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QarecSearchParam {
    @SerializedName("searchcontent")
    @Expose
    public String searchcontent;

    /**
     * A primitive int, so it is always written, 0 included, while the three strings may be null
     * and left out.
     */
    @SerializedName("searchtype")
    @Expose
    public int searchtype;

    @SerializedName("singername")
    @Expose
    public String singername;

    @SerializedName("songname")
    @Expose
    public String songname;

    public QarecSearchParam(String searchcontent, int searchtype, String singername, String songname) {
        this.searchcontent = searchcontent;
        this.searchtype = searchtype;
        this.singername = singername;
        this.songname = songname;
    }
}

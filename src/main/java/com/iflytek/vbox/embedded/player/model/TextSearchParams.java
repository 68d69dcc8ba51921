/*
 * Records how a search list was produced; SongListEntity carries it as a nested object under the
 * key textsearchparams, and Gson writes each field under its own name.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a search list was searched by: type 1 by words (searchcontent), 2 by singer (singerid).
 */
public class TextSearchParams implements Serializable {
    @SerializedName("searchtype")
    @Expose
    public int searchtype;

    @SerializedName("searchcontent")
    @Expose
    public String searchcontent;

    @SerializedName("singerid")
    @Expose
    public String singerid;

    /**
     * Stores all three values as passed, with no check against searchtype.
     */
    public TextSearchParams(int searchtype, String searchcontent, String singerid) {
        this.searchtype = searchtype;
        this.searchcontent = searchcontent;
        this.singerid = singerid;
    }
}

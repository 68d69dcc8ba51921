/*
 * Gson body carrying termid, the word text in wordcontent, and iatid, all set by its one
 * constructor and sent under those keys.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddWakeWordParam {
    @SerializedName("termid")
    @Expose
    public String termid;

    @SerializedName("wordcontent")
    @Expose
    public String wordcontent;

    @SerializedName("iatid")
    @Expose
    public String iatid;

    public AddWakeWordParam(String termid, String wordcontent, String iatid) {
        this.termid = termid;
        this.wordcontent = wordcontent;
        this.iatid = iatid;
    }
}

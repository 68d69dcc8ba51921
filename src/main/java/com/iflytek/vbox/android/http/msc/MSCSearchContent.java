/*
 * Request body for several kinds of search. A caller fills only the fields for its kind and leaves
 * the rest null, which Gson by default leaves out of the JSON.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search by text (searchcontent, qarectype "class" for results by kind), by song or singer ids
 * (comma-separated), or of singers by category and initial letter; playreslevel is the quality asked for.
 */
public class MSCSearchContent {
    @Expose
    @SerializedName("searchcontent")
    public String searchcontent;
    @Expose
    @SerializedName("qarectype")
    public String qarectype;
    /**
     * Several ids share one string, separated by commas.
     */
    @Expose
    @SerializedName("songids")
    public String songids;
    @Expose
    @SerializedName("singerids")
    public String singerids;
    /**
     * catename and letter have no setters, so they are filled by assigning the public fields
     * directly.
     */
    @Expose
    @SerializedName("catename")
    public String catename;
    @Expose
    @SerializedName("letter")
    public String letter;
    @Expose
    @SerializedName("playreslevel")
    public String playreslevel;

    public void setSearchcontent(String searchcontent) {
        this.searchcontent = searchcontent;
    }

    public void setQarectype(String qarectype) {
        this.qarectype = qarectype;
    }

    public void setSongids(String songids) {
        this.songids = songids;
    }

    public void setSingerids(String singerids) {
        this.singerids = singerids;
    }

    public void setPlayreslevel(String playreslevel) {
        this.playreslevel = playreslevel;
    }
}

/*
 * Describes one ranking as Gson reads it: its name, number, pictures and resource type, plus a
 * list of show entries that each carry only a title. Keys missing from the JSON leave their fields
 * null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioRankInfo {
    @SerializedName("rankname")
    @Expose
    public String rankname;

    @SerializedName("rankno")
    @Expose
    public String rankno;

    @SerializedName("rankpics")
    @Expose
    public String rankpics;

    @SerializedName("rankrestype")
    @Expose
    public String rankrestype;

    @SerializedName("rankshowinfos")
    @Expose
    public List<Rankshowinfo> rankshowinfos;

    /**
     * Static, so Gson can create entries without a RadioRankInfo instance; each entry holds just
     * the title text.
     */
    public static class Rankshowinfo {
        @SerializedName("title")
        @Expose
        public String title;
    }
}

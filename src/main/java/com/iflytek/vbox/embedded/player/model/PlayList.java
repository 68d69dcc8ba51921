/*
 * Carries the request body that starts a song list on the speaker; Gson writes each field under
 * the JSON key of the same name.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A song list the older player screens ask the speaker to play, from playindex.
 */
public class PlayList {
    @SerializedName("listid")
    @Expose
    public String listid;

    @SerializedName("listname")
    @Expose
    public String listname;

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("playindex")
    @Expose
    public int playindex;

    @SerializedName("columntype")
    @Expose
    public String columntype;

    /**
     * Sets all five fields at once, and nothing else computes or checks them, so callers must pass
     * ready values.
     */
    public PlayList(String listid, String listname, int type, int playindex, String columntype) {
        this.listid = listid;
        this.listname = listname;
        this.type = type;
        this.playindex = playindex;
        this.columntype = columntype;
    }
}

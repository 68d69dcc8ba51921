/*
 * Describes a playable list as it is sent to the speaker, written by Gson under each field's own
 * key. The constructors each call the next shorter one and add one field, so any field a caller
 * leaves out stays null or 0. No constructor ever sets order, otherinfo0 or textsearchparams;
 * those must be assigned after construction. The Playlistinfo form reuses the five-argument
 * constructor for a user's list.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;

import java.io.Serializable;

/**
 * A list the speaker plays: its number and name, its column type (1 song list, 4 radio, 6 a user's
 * list, 8 a theme...), how many items it holds, and what the speaker needs to load more of it.
 */
public class SongListEntity implements Serializable {
    @SerializedName("columnno")
    @Expose
    public String columnno;

    @SerializedName("columnname")
    @Expose
    public String columnname;

    @SerializedName("columntype")
    @Expose
    public int columntype;

    /**
     * The number of items in the list; it is 0 when the list is built with the three-argument
     * constructor.
     */
    @SerializedName("rescount")
    @Expose
    public int rescount;

    @SerializedName("version")
    @Expose
    public String version;

    @SerializedName("from")
    @Expose
    public String from;

    @SerializedName("type2")
    @Expose
    public String type2;

    @SerializedName("extra")
    @Expose
    public String extra;

    @SerializedName("order")
    @Expose
    public String order;

    @SerializedName("otherinfo0")
    @Expose
    public String otherinfo0;

    /**
     * Written as a nested JSON object; it stays null unless assigned directly.
     */
    @SerializedName("textsearchparams")
    @Expose
    public TextSearchParams textsearchparams;

    public SongListEntity(String columnno, String columnname, int columntype) {
        this.columnno = columnno;
        this.columnname = columnname;
        this.columntype = columntype;
    }

    /**
     * Adds rescount and version to the three basic fields; each longer constructor below chains
     * through this one.
     */
    public SongListEntity(String columnno, String columnname, int columntype, int rescount, String version) {
        this(columnno, columnname, columntype);
        this.rescount = rescount;
        this.version = version;
    }

    public SongListEntity(String columnno, String columnname, int columntype, int rescount, String version,
                          String from) {
        this(columnno, columnname, columntype, rescount, version);
        this.from = from;
    }

    public SongListEntity(String columnno, String columnname, int columntype, int rescount, String version,
                          String from, String type2) {
        this(columnno, columnname, columntype, rescount, version, from);
        this.type2 = type2;
    }

    public SongListEntity(String columnno, String columnname, int columntype, int rescount, String version,
                          String from, String type2, String extra) {
        this(columnno, columnname, columntype, rescount, version, from, type2);
        this.extra = extra;
    }

    /** A user's song list. */
    public SongListEntity(Playlistinfo info, int columntype, int rescount, String version) {
        // The list number becomes columnno and the list name becomes columnname; from, type2 and
        // extra stay null.
        this(info.playlistno, info.playlistname, columntype, rescount, version);
    }
}

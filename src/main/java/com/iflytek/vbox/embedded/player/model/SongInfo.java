/*
 * Models a song for the older player screens; Gson maps each field to the JSON key of its own
 * name, and songId/songName/singerName are kept as fields separate from id/name/singer.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song as the older player screens show it; state 1 is playing.
 */
public class SongInfo implements Serializable {
    @SerializedName("songId")
    @Expose
    public String songId;

    @SerializedName("songName")
    @Expose
    public String songName;

    @SerializedName("singerName")
    @Expose
    public String singerName;

    @SerializedName("albumId")
    @Expose
    public String albumId;

    /**
     * The subclasses shown never fill this field; they set only the songId, songName and
     * singerName trio.
     */
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("singer")
    @Expose
    public String singer;

    @SerializedName("state")
    @Expose
    public int state;

    @SerializedName("type")
    @Expose
    public int type;
}

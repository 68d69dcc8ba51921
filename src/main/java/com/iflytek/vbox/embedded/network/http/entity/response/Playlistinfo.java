/*
 * Describes a song list as the server sends it, with cover, description, collect flag, song count
 * and, optionally, its songs under playlistress. It can also be built on the device from a name,
 * type and number. isLikeList and isLocalList classify it by playlistno alone, never by
 * playlisttype.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song list. playlisttype "0" is built by the user, "-1" and "-2" are the like and recent lists
 * kept on the speaker; playlistno "like" is the like list, "cache" the local one
 * (AbstractPlayList.LIKE_LIST_ID, LOCAL_LIST).
 */
public class Playlistinfo implements Serializable {
    @Expose
    @SerializedName("playlistno")
    public String playlistno;
    @Expose
    @SerializedName("playlistname")
    public String playlistname;
    @Expose
    @SerializedName("playlisttype")
    public String playlisttype;
    @Expose
    @SerializedName("playlistpics")
    public String playlistpics;
    @Expose
    @SerializedName("playlistdesc")
    public String playlistdesc;
    @Expose
    @SerializedName("iscollect")
    public String iscollect;
    /**
     * An int, so it reads 0 when the key is absent.
     */
    @Expose
    @SerializedName("rescnt")
    public int rescnt;
    @Expose
    @SerializedName("playlistress")
    public PlaylistressResult.Playlistress playlistress;

    /**
     * Lets Gson and callers create an empty list and fill its fields afterwards.
     */
    public Playlistinfo() {
    }

    /**
     * Every other field stays null and rescnt stays 0; note that the argument order differs from
     * the field order, with the number last.
     */
    public Playlistinfo(String playlistname, String playlisttype, String playlistno) {
        this.playlistname = playlistname;
        this.playlisttype = playlisttype;
        this.playlistno = playlistno;
    }

    /**
     * A null playlistno gives false here and in isLocalList, because the constant is the receiver.
     */
    public boolean isLikeList() {
        return "like".equals(playlistno);
    }

    public boolean isLocalList() {
        return "cache".equals(playlistno);
    }
}

/*
 * Holds one song of a song list, read by Gson or built from a MusicItem or a search hit. Each
 * constructor copies only the fields its source shares with this class and leaves the rest null or
 * 0, so readers must expect gaps depending on where the song came from.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.cloudcmd.MusicItem;

import java.io.Serializable;

/**
 * One song of a song list. isoffline "1" marks a song that can no longer be played.
 */
public class Playlistres implements Serializable {
    @Expose
    @SerializedName("resid")
    public String resid;
    @Expose
    @SerializedName("songname")
    public String songname;
    @Expose
    @SerializedName("singername")
    public String singername;
    @Expose
    @SerializedName("singerpics")
    public String singerpics;
    @Expose
    @SerializedName("songremark")
    public String songremark;
    @Expose
    @SerializedName("songtype")
    public String songtype;
    /**
     * Kept as a string; the MusicItem constructor fills it with String.valueOf of the item's own
     * isoffline.
     */
    @Expose
    @SerializedName("isoffline")
    public String isoffline;
    @Expose
    @SerializedName("restype")
    public int restype;
    @Expose
    @SerializedName("blueheadseturi")
    public String blueheadseturi;

    /**
     * Needed for Gson and for callers that set the fields themselves.
     */
    public Playlistres() {
    }

    /**
     * A song the speaker reported in one of its lists.
     */
    public Playlistres(MusicItem item) {
        resid = item.getSongId();
        songname = item.getSongname();
        singername = item.getSingername();
        singerpics = item.getSongpic();
        songremark = item.songremark;
        // Converted to text, so it is never null on this path even when the other copied fields
        // are.
        isoffline = String.valueOf(item.isoffline);
        restype = item.restype;
    }

    /**
     * Same, for a song kept for the Bluetooth headset, with the address it plays from.
     */
    public Playlistres(MusicItem item, String blueheadseturi) {
        // Runs the shared copy first and then adds the headset address, so blueheadseturi is the
        // only field this form sets differently.
        this(item);
        this.blueheadseturi = blueheadseturi;
    }

    /**
     * A song found by a search; its singers are joined the way QaClassItem shows them.
     */
    public Playlistres(QaClassItem item) {
        // songtype, singerpics, songremark, isoffline and blueheadseturi stay null and restype 0,
        // since a search hit carries none of them.
        resid = item.songid;
        songname = item.name;
        // Gives an empty string, not null, when the hit lists no singers.
        singername = item.getSingerName();
    }
}

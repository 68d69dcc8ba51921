/*
 * Built three ways: Gson fills the fields from JSON, or one of two constructors copies a
 * Playlistres or a SongEntity field by field. The Java names differ from the JSON keys. Code uses
 * songname and singername while the JSON keeps songName and singerName, so a rename must touch
 * both sides consistently.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.player.model.SongEntity;

/**
 * A song or programme in a list the speaker sends (now playing, recently played, memory card):
 * restype tells music, radio and audiobooks (4) apart; isoffline is 1 for one no longer offered.
 * Its JSON names are a SongEntity's, as the speaker keeps the songs it was sent.
 */
public class MusicItem {

    @SerializedName("songId")
    @Expose
    public String songId;

    @SerializedName("songName")
    @Expose
    public String songname;

    @SerializedName("singerName")
    @Expose
    public String singername;

    @SerializedName("songPic")
    @Expose
    public String songpic;

    @SerializedName("songRemark")
    @Expose
    public String songremark;

    /**
     * Written as ownerSongList; the Playlistres constructor never sets it, so it stays null there.
     */
    @SerializedName("ownerSongList")
    @Expose
    public String songlistid;

    @SerializedName("uri")
    @Expose
    public String uri;

    @SerializedName("restype")
    @Expose
    public int restype;

    @SerializedName("isoffline")
    @Expose
    public int isoffline;

    /**
     * Neither constructor sets playtime, so copied items carry 0.
     */
    @SerializedName("playtime")
    @Expose
    public long playtime;

    public MusicItem() {
    }

    /** A song kept on the phone for the Bluetooth headset. */
    public MusicItem(Playlistres res) {
        songId = res.resid;
        songname = res.songname;
        singername = res.singername;
        songpic = res.singerpics;
        songremark = res.songremark;
        restype = res.restype;
        // The uri comes from the headset-specific blueheadseturi field.
        uri = res.blueheadseturi;
        try {
            // isoffline arrives as text. Null or unparsable text such as "yes" becomes 0, and " 1
            // " trims to 1.
            isoffline = res.isoffline == null ? 0 : Integer.parseInt(res.isoffline.trim());
        } catch (NumberFormatException e) {
            isoffline = 0;
        }
    }

    /** A song of the list the phone plays to the Bluetooth headset. */
    public MusicItem(SongEntity song) {
        songId = song.songId;
        songname = song.songName;
        singername = song.singerName;
        songpic = song.songPic;
        songremark = song.songRemark;
        // Unlike the Playlistres path, this copy keeps the owning list id.
        songlistid = song.ownerSongList;
        uri = song.uri;
        restype = song.restype;
        isoffline = song.isoffline;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongname() {
        return songname;
    }

    public String getSingername() {
        return singername;
    }

    public String getSongpic() {
        return songpic;
    }

    /**
     * The only setter; it lets a caller mark a built item offline (1) afterwards.
     */
    public void setIsoffline(int isoffline) {
        this.isoffline = isoffline;
    }
}

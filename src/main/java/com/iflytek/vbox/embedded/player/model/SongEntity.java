/*
 * Defines the song record shared across the player: Gson reads and writes each field under the
 * JSON key of the same name, and the class is Serializable so it can be passed whole. Constructors
 * build it from scratch, from a user list entry, or as a copy, and convertToPlayListRes goes back
 * the other way. Setters and getters only read or replace single fields.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;

import java.io.Serializable;

/**
 * A song or radio item as the app and the speaker exchange it: ids, names, where it plays from,
 * its resource type (1 music, 2 radio programme, 4 live radio...) and the list it belongs to.
 */
public class SongEntity implements Serializable {
    @SerializedName("songId")
    @Expose
    public String songId;

    @SerializedName("songName")
    @Expose
    public String songName;

    @SerializedName("singerName")
    @Expose
    public String singerName;

    @SerializedName("singerid")
    @Expose
    public String singerid;

    @SerializedName("uri")
    @Expose
    public String uri;

    @SerializedName("playurlsrc")
    @Expose
    public String playurlsrc;

    @SerializedName("rate")
    @Expose
    public String rate;

    /**
     * Defaults to 1.0, so songs built through the no-argument or list-entry constructors keep that
     * ratio.
     */
    @SerializedName("volratio")
    @Expose
    public float volratio = 1.0f;

    @SerializedName("restype")
    @Expose
    public int restype;

    @SerializedName("audioid")
    @Expose
    public String audioid;

    @SerializedName("cpsource")
    @Expose
    public String cpsource;

    @SerializedName("ownerSongList")
    @Expose
    public String ownerSongList;

    @SerializedName("songPic")
    @Expose
    public String songPic;

    /**
     * isOffline treats any non-zero value here as offline.
     */
    @SerializedName("isoffline")
    @Expose
    public int isoffline;

    @SerializedName("hotLevel")
    @Expose
    public String hotLevel;

    @SerializedName("songRemark")
    @Expose
    public String songRemark;

    @SerializedName("issupportcollection")
    @Expose
    public String issupportcollection;

    @SerializedName("mTencentId")
    @Expose
    public String mTencentId;

    @SerializedName("mTxAlbum")
    @Expose
    public String mTxAlbum;

    @SerializedName("mTxDuration")
    @Expose
    public String mTxDuration;

    @SerializedName("mTxQuality")
    @Expose
    public String mTxQuality;

    @SerializedName("mTxFavorite")
    @Expose
    public boolean mTxFavorite;

    /**
     * Leaves every field null or zero except volratio, which keeps its 1.0 default; Gson and the
     * subclass constructors fill in the rest.
     */
    public SongEntity() {
    }

    /**
     * Sets the fourteen core fields; ownerSongList, hotLevel, issupportcollection and the mTx and
     * mTencentId fields are left unset.
     */
    public SongEntity(String songId, String rate, String songName, String singerName, String uri,
                      String playurlsrc, String singerid, float volratio, int restype, String cpsource,
                      String audioid, String songPic, int isoffline, String songRemark) {
        this.songId = songId;
        this.rate = rate;
        this.songName = songName;
        this.singerName = singerName;
        this.uri = uri;
        this.playurlsrc = playurlsrc;
        this.singerid = singerid;
        this.volratio = volratio;
        this.restype = restype;
        this.cpsource = cpsource;
        this.audioid = audioid;
        this.songPic = songPic;
        this.isoffline = isoffline;
        this.songRemark = songRemark;
    }

    /**
     * A song of a user's song list, of the given resource type, owned by the list ownerSongList.
     */
    public SongEntity(Playlistres res, int restype, String ownerSongList) {
        // Only descriptive fields come from the entry; uri, rate, singerid and cpsource stay null
        // and volratio stays 1.0.
        this.songId = res.resid;
        this.songName = res.songname;
        this.singerName = res.singername;
        this.songPic = res.singerpics;
        this.songRemark = res.songremark;
        // Only the exact text "1" counts as offline; null or any other value gives 0.
        this.isoffline = "1".equals(res.isoffline) ? 1 : 0;
        this.restype = restype;
        this.ownerSongList = ownerSongList;
    }

    /** Copies another song. */
    public SongEntity(SongEntity other) {
        // Copies the core fields through the full constructor and the rest by hand, so a new field
        // must be added in both places to survive a copy.
        this(other.songId, other.rate, other.songName, other.singerName, other.uri, other.playurlsrc,
                other.singerid, other.volratio, other.restype, other.cpsource, other.audioid, other.songPic,
                other.isoffline, other.songRemark);
        this.ownerSongList = other.ownerSongList;
        this.hotLevel = other.hotLevel;
        this.issupportcollection = other.issupportcollection;
        this.mTencentId = other.mTencentId;
        this.mTxAlbum = other.mTxAlbum;
        this.mTxDuration = other.mTxDuration;
        this.mTxQuality = other.mTxQuality;
        this.mTxFavorite = other.mTxFavorite;
    }

    /** The song as an entry of a user's song list. */
    public Playlistres convertToPlayListRes() {
        // Reverses the list-entry constructor: only the id, names, picture, remark, offline flag
        // and restype carry over, so uri, rate and the other fields are lost.
        Playlistres res = new Playlistres();
        res.resid = songId;
        res.songname = songName;
        res.singername = singerName;
        res.singerpics = songPic;
        res.songremark = songRemark;
        // Written as text: 1 becomes "1" and reads back as 1, but 2 becomes "2", which the
        // list-entry constructor turns into 0.
        res.isoffline = String.valueOf(isoffline);
        res.restype = restype;
        return res;
    }

    public boolean isOffline() {
        // Any non-zero value counts, so 2 is offline here even though it would not survive a round
        // trip through Playlistres.
        return isoffline != 0;
    }

    public String getSongPic() {
        return songPic;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getOwnerSongList() {
        return ownerSongList;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerid(String singerid) {
        this.singerid = singerid;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setVolratio(float volratio) {
        this.volratio = volratio;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public void setAudioId(String audioid) {
        this.audioid = audioid;
    }

    public void setCpsource(String cpsource) {
        this.cpsource = cpsource;
    }

    public void setOwnerSongList(String ownerSongList) {
        this.ownerSongList = ownerSongList;
    }

    public void setHotLevel(String hotLevel) {
        this.hotLevel = hotLevel;
    }

    public void setSongRemark(String songRemark) {
        this.songRemark = songRemark;
    }
}

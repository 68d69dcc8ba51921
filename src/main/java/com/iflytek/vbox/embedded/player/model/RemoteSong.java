/*
 * Builds playable SongEntity items from the different back-end replies (live radio, radio
 * programmes, user list entries and search results), so the player handles one type. Each
 * constructor maps that reply's fields onto SongEntity and fixes restype. The radio forms go
 * through the full constructor, while the search forms set fields directly and leave the rest
 * null.
 */
package com.iflytek.vbox.embedded.player.model;

import com.iflytek.vbox.embedded.network.http.entity.response.CopyRightInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlayInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;

/**
 * A song of a list that plays from the back end, built from whichever reply named it.
 */
public class RemoteSong extends SongEntity {

    public RemoteSong() {
    }

    public RemoteSong(String songId, String rate, String songName, String singerName, String singerid, String uri,
                      float volratio, int restype, String ownerSongList, String cpsource, String audioid,
                      String songPic, int isoffline, String songRemark) {
        // SongEntity takes uri before singerid, so the arguments are reordered here, and
        // playurlsrc is always passed as an empty string.
        super(songId, rate, songName, singerName, uri, "", singerid, volratio, restype, cpsource, audioid, songPic,
                isoffline, songRemark);
        this.ownerSongList = ownerSongList;
    }

    public RemoteSong(SongEntity song) {
        super(song);
    }

    /** A live radio station (resource type 4), owned by its own station number. */
    public RemoteSong(LiveRadioInfo info) {
        // The station number serves as both songId and ownerSongList; rate, singer name and
        // singerid are empty, and the volume ratio is 1.0.
        this(info.radiono, "", info.radioname, "", "", info.livepath, 1.0f, 4, info.radiono, "cmcc", "",
                info.radiopic, 0, "");
    }

    /** A radio programme of the given resource type, owned by its station; ".mp3"/".wav" leave the title. */
    public RemoteSong(RadioResInfos info, int restype) {
        // A null title becomes empty; replace removes every occurrence, so "news.mp3" gives
        // "news", and a ".mp3" in the middle of a title is dropped too.
        this(info.resourceid, "", info.title == null ? "" : info.title.replace(".mp3", "").replace(".wav", ""),
                info.getRadioName(), "", info.filepath, 1.0f, restype, info.radiono, "cmcc", "", info.bigimgpath, 0, "");
    }

    /** A song of a user's list; the speaker finds where it plays from. */
    public RemoteSong(Playlistres res) {
        // restype is taken from the entry itself, and ownerSongList is set to an empty string
        // rather than null.
        super(res, res.restype, "");
    }

    /** A song of a user's list that plays from uri. */
    public RemoteSong(Playlistres res, String uri) {
        this(res);
        this.uri = uri;
    }

    /** A search result with the singer shown for it. */
    public RemoteSong(QaClassItem item, String singerName) {
        // Only id, name and singer are filled here; uri and rate stay null.
        this.songId = item.songid;
        this.songName = item.name;
        this.singerName = singerName;
        this.restype = 1;
    }

    /** Same, from the copyright source cpsource. */
    public RemoteSong(QaClassItem item, String singerName, String cpsource) {
        this(item, singerName);
        this.cpsource = cpsource;
    }

    /** A music search result; it plays from its first mp3 address. */
    public RemoteSong(SongInfoResult info) {
        this.songId = info.Resid;
        this.singerid = info.SingerId;
        this.singerName = info.SingerName;
        this.songName = info.SongName;
        this.songPic = info.singerpicture;
        this.restype = 1;
        this.cpsource = "";
        // The first play entry whose address contains ".mp3" anywhere wins and brings its bitrate
        // and audioid with it; with no such entry, uri, rate and audioid stay null.
        if (info.PlayInfoList != null && info.PlayInfoList.PlayInfoList != null) {
            for (PlayInfoResult play : info.PlayInfoList.PlayInfoList) {
                if (play.PlayUrl != null && play.PlayUrl.contains(".mp3")) {
                    this.uri = play.PlayUrl;
                    this.rate = play.bitrate;
                    this.audioid = play.audioid;
                    break;
                }
            }
        }
        if (info.copyrightinfos != null) {
            for (CopyRightInfos copyright : info.copyrightinfos) {
                if (copyright.cpsource != null && copyright.cpsource.trim().length() > 0) {
                    this.cpsource = copyright.cpsource;
                    break;
                }
            }
        }
    }
}

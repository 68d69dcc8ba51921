/*
 * Describes one played song for a report: its id, name, singer, address, present time, duration,
 * album and quality. Every value is a string, so numbers such as the duration are sent as text.
 * Gson writes each field under its lower-case key.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportSongInfo {
    @SerializedName("songid")
    @Expose
    public String songid;

    @SerializedName("songname")
    @Expose
    public String songname;

    @SerializedName("singername")
    @Expose
    public String singername;

    @SerializedName("uri")
    @Expose
    public String uri;

    @SerializedName("presenttime")
    @Expose
    public String presenttime;

    @SerializedName("duration")
    @Expose
    public String duration;

    @SerializedName("album")
    @Expose
    public String album;

    @SerializedName("quality")
    @Expose
    public String quality;

    /**
     * Takes the eight values in the same order as the fields; all are strings, so two swapped
     * arguments still compile, and call sites must keep this order.
     */
    public ReportSongInfo(String songid, String songname, String singername, String uri, String presenttime, String duration, String album, String quality) {
        this.songid = songid;
        this.songname = songname;
        this.singername = singername;
        this.uri = uri;
        this.presenttime = presenttime;
        this.duration = duration;
        this.album = album;
        this.quality = quality;
    }
}

/*
 * Gson fills one program's id, title, host, album, length, timestamp, file and picture. Two
 * getters turn a missing picture or album name into an empty string.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One program of a radio album.
 */
public class RadioResInfos {
    @Expose
    @SerializedName("resourceid")
    public String resourceid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("compere")
    public String compere;
    @Expose
    @SerializedName("radiono")
    public String radiono;
    @Expose
    @SerializedName("radioname")
    public String radioname;
    /**
     * A long, so it reads 0 when absent; createdTime stays a string and is parsed nowhere here.
     */
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("createdTime")
    public String createdTime;
    @Expose
    @SerializedName("filepath")
    public String filepath;
    @Expose
    @SerializedName("bigimgpath")
    public String bigimgpath;

    /**
     * Example: a program with no bigimgpath key gives "" here instead of null.
     */
    public String getRadioPicUrl() {
        return bigimgpath == null ? "" : bigimgpath;
    }

    /**
     * Same guard for the album name, so text views never receive null.
     */
    public String getRadioName() {
        return radioname == null ? "" : radioname;
    }
}

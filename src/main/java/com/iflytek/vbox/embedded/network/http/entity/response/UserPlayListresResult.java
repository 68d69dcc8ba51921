/*
 * One song of a user's play list, close to SongInfoResult but with singerpics and an offline
 * marker, and without the ring number, picture and source fields.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPlayListresResult {
    @Expose
    @SerializedName("resid")
    public String Resid;
    @Expose
    @SerializedName("songname")
    public String SongName;
    @Expose
    @SerializedName("singerid")
    public String SingerId;
    @Expose
    @SerializedName("singername")
    public String SingerName;
    @Expose
    @SerializedName("singerpics")
    public String SingerPics;
    /**
     * A string here, whereas SongInfo.isOffline is an int, so values move between them only after
     * a conversion.
     */
    @Expose
    @SerializedName("isoffline")
    public String isoffline;
    @Expose
    @SerializedName("playinfolist")
    public PlayInfoListResult PlayInfoList;
    @Expose
    @SerializedName("copyrightinfos")
    public List<CopyRightInfos> copyrightinfos;
}

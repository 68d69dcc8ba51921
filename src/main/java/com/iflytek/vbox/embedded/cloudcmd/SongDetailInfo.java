/*
 * Parsed through the token below into the type onNotifySongDetailInfoResult receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Details of the song the speaker plays: its picture and lyric.
 */
public class SongDetailInfo {

    /**
     * Carries the song id, so the details can be matched to a song.
     */
    @SerializedName("songid")
    @Expose
    public String mSongId;

    @SerializedName("songpic")
    @Expose
    public String mSongPic;

    /**
     * The lyric is one string, and any line or timing markup in it is left to the reader.
     */
    @SerializedName("lyric")
    @Expose
    public String mLyric;

    public static TypeToken<BaseResultResponse<SongDetailInfo>> getTypeToken() {
        return new TypeToken<BaseResultResponse<SongDetailInfo>>() {
        };
    }
}

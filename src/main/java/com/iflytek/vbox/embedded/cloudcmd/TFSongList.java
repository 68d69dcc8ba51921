/*
 * Parsed as the result of a BaseResultResponse through the token below; it is the type
 * onTFSongList receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.player.model.SongListEntity;

import java.util.List;

/**
 * A page of the songs on the speaker's memory card.
 */
public class TFSongList {

    @SerializedName("returncode")
    @Expose
    public int returncode;

    /**
     * The offset of this page: a page at start 40 holding 20 items covers positions 40 to 59.
     */
    @SerializedName("start")
    @Expose
    public int start;

    @SerializedName("songlistentity")
    @Expose
    public SongListEntity songlistentity;

    /**
     * The songs as MusicItem records; a missing key leaves this null.
     */
    @SerializedName("playlistitem")
    @Expose
    public List<MusicItem> playlistitem;

    public static TypeToken<BaseResultResponse<TFSongList>> getTypeToken() {
        return new TypeToken<BaseResultResponse<TFSongList>>() {
        };
    }
}

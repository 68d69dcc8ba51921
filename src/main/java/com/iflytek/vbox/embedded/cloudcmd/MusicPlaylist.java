/*
 * Parsed as the result of a BaseResultResponse through the token below; it is the type that
 * onRecentlyList and onNowPlayList receive.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.player.model.SongListEntity;

import java.util.List;

/**
 * A list of songs from the speaker (now playing, recently played...): the list and its items.
 */
public class MusicPlaylist {

    @SerializedName("songlistentity")
    @Expose
    public SongListEntity songlistEntity;

    /**
     * A missing key leaves this null rather than empty, so check it before iterating.
     */
    @SerializedName("musicitem")
    @Expose
    public List<MusicItem> musicItem;

    public static TypeToken<BaseResultResponse<MusicPlaylist>> getTypeToken() {
        return new TypeToken<BaseResultResponse<MusicPlaylist>>() {
        };
    }
}

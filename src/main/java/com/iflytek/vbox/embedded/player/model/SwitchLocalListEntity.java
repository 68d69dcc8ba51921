/*
 * Pairs a list with the song to start from in one command body, which Gson writes under the keys
 * songlistentity and songentity.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tells the speaker to switch to a list, starting at a song of it (none: the list's first).
 */
public class SwitchLocalListEntity {
    @SerializedName("songlistentity")
    @Expose
    public SongListEntity mSongListEntity;

    @SerializedName("songentity")
    @Expose
    public SongEntity mSongEntity;

    /**
     * Stores both references as given, without copying them.
     */
    public SwitchLocalListEntity(SongListEntity songListEntity, SongEntity songEntity) {
        this.mSongListEntity = songListEntity;
        this.mSongEntity = songEntity;
    }
}

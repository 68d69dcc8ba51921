/*
 * Gson data model holding a playback snapshot: the current song, the next song, the song list
 * being played and its songs, with toString for readable logging.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayingInfo {

    public PlayingInfo() {

    }

    @SerializedName("currentSong")
    @Expose
    public SongEntity currentSong;
    @SerializedName("nextSong")
    @Expose
    public SongEntity nextSong;
    @SerializedName("currentSongList")
    @Expose
    public SongListEntity currentSongList;
    /**
     * The JSON key keeps the "m" prefix, so payloads must use "mSongItemList" exactly.
     */
    @SerializedName("mSongItemList")
    @Expose
    public List<SongEntity> mSongItemList;


    @Override
    public String toString() {
        return "PlayingInfo{" +
                "currentSong=" + currentSong +
                ", nextSong=" + nextSong +
                ", currentSongList=" + currentSongList +
                ",mSongItemList=" + mSongItemList +
                "}";
    }
}

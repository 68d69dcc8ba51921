/*
 * Wraps one SongInfo so that it is written under the JSON key song when it is sent to the speaker.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A song handed to the speaker by the older player screens.
 */
public class PlaySong {
    @SerializedName("song")
    @Expose
    public SongInfo song;

    public PlaySong(SongInfo song) {
        this.song = song;
    }
}

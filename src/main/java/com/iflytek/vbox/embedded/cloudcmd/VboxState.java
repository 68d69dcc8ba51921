/*
 * Maps a snapshot of the speaker's playback and device state from JSON through Gson, and can also
 * be built locally from playback values with the seven-argument constructor. Setters exist only
 * for play state, play mode, progress and duration, so those four can be changed in place between
 * reports while the rest stays as parsed. The battery fields have no accessors and are read
 * straight from the public fields. getTypeToken gives the wrapped reply type for parsing.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.local.LocalInfo;
import com.iflytek.vbox.embedded.player.model.SongEntity;

/**
 * What the speaker is doing: the song it plays and the kind of list it comes from, play state
 * (3 playing, 2 paused), play mode, volume, progress and length in seconds, its state mode (6
 * asleep, 8 to 11 learning, 19 and 26 in a call), battery, and its address on the local network.
 */
public class VboxState {

    @SerializedName("song")
    @Expose
    public SongEntity songEntity;

    @SerializedName("songlisttype")
    @Expose
    public int songListType;

    @SerializedName("playstate")
    @Expose
    public int playstate;

    @SerializedName("playmode")
    @Expose
    public int playmode;

    @SerializedName("volume")
    @Expose
    public int volume;

    /**
     * Seconds played, a float like duration, so a fraction is progress / duration: 30 of 120 gives
     * 0.25; a duration of 0 must be checked by the caller first.
     */
    @SerializedName("progress")
    @Expose
    public float progress;

    @SerializedName("duration")
    @Expose
    public float duration;

    @SerializedName("statemode")
    @Expose
    public int statemode;

    @SerializedName("localinfo")
    @Expose
    public LocalInfo localInfo;

    /**
     * The three power fields are only parsed, never set by any constructor, and stay 0 when the
     * JSON lacks them.
     */
    @SerializedName("power_percent")
    @Expose
    public int power_percent;

    @SerializedName("power_status")
    @Expose
    public int power_status;

    @SerializedName("power_voltage")
    @Expose
    public int power_voltage;

    /**
     * Used when the object is built empty; Gson or the caller then fills the fields.
     */
    public VboxState() {
    }

    /**
     * Sets only the playback fields; statemode, localInfo and the power fields keep their defaults
     * of 0 or null, so a snapshot built here reports state mode 0.
     */
    public VboxState(SongEntity songEntity, int songListType, int playstate, int playmode, int volume,
                     float progress, float duration) {
        this.songEntity = songEntity;
        this.songListType = songListType;
        this.playstate = playstate;
        this.playmode = playmode;
        this.volume = volume;
        this.progress = progress;
        this.duration = duration;
    }

    public SongEntity getSongEntity() {
        return songEntity;
    }

    public int getSongListType() {
        return songListType;
    }

    public int getPlaystate() {
        return playstate;
    }

    public void setPlaystate(int playstate) {
        this.playstate = playstate;
    }

    public int getPlaymode() {
        return playmode;
    }

    public void setPlaymode(int playmode) {
        this.playmode = playmode;
    }

    public int getVolume() {
        return volume;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getStatemode() {
        return statemode;
    }

    public LocalInfo getLocalInfo() {
        return localInfo;
    }

    /**
     * Captures the full generic type so Gson can parse a BaseResultResponse whose result is a
     * VboxState.
     */
    public static TypeToken<BaseResultResponse<VboxState>> getTypeToken() {
        return new TypeToken<BaseResultResponse<VboxState>>() {
        };
    }
}

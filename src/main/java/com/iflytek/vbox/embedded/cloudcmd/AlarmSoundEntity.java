/*
 * The field name maps to the JSON key ring, and duration is carried as a string, not a number.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recorded alarm sound: where the speaker keeps it ("ring") and its length in ms.
 */
public class AlarmSoundEntity {

    @SerializedName("ring")
    @Expose
    public String name;

    @SerializedName("sound_duration")
    @Expose
    public String duration;

    public AlarmSoundEntity(String name, String duration) {
        this.name = name;
        this.duration = duration;
    }
}

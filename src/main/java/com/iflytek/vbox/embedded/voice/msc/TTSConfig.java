/*
 * Gson-mapped background-sound settings; a missing bgsoundvolratio stays 0 and a missing
 * bgsoundurl stays null.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A background sound played under the spoken answer, at bgsoundvolratio of the volume.
 */
public class TTSConfig {
    @Expose
    @SerializedName("bgsoundurl")
    public String bgsoundurl;
    @Expose
    @SerializedName("bgsoundvolratio")
    public float bgsoundvolratio;}

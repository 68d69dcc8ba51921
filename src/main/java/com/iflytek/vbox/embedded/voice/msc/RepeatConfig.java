/*
 * Gson-mapped settings for asking a question again. @Expose matters only to a Gson built to skip
 * fields without it, and keys missing from the JSON leave these fields at 0 or null.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How a question is asked again while no answer comes: vapinfos every durationtime ms, at most maxtimes times,
 * then exitprompt.
 */
public class RepeatConfig {
    @Expose
    @SerializedName("durationtime")
    public int durationtime;
    @Expose
    @SerializedName("maxtimes")
    public int maxtimes;
    @Expose
    @SerializedName("vapinfos")
    public List<VapInfo> vapinfos;
    @Expose
    @SerializedName("exitprompt")
    public VapInfo exitprompt;}

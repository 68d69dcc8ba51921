/*
 * Maps one radio album of a voice answer: its resource id, station number and station name, under
 * the keys shown.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A radio album found for a voice request.
 */
public class HimaRadioInfo {
    @Expose
    @SerializedName("resourceid")
    public String mResourceId;
    @Expose
    @SerializedName("radiono")
    public String mRadioNo;
    @Expose
    @SerializedName("radioname")
    public String mRadioName;}

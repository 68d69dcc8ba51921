/*
 * Holds the single icontype string of a voice answer, as parsed by Gson.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The kind of icon an answer shows, e.g. FIND_PHONE.
 */
public class IconInfo {
    @Expose
    @SerializedName("icontype")
    public String mIconType;}

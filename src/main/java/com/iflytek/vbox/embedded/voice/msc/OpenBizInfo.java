/*
 * Holds only the status string of an open-platform skill answer, as parsed by Gson.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer of an open-platform skill; status "ask" means it waits for another turn.
 */
public class OpenBizInfo {
    @Expose
    @SerializedName("status")
    public String mStatus;}

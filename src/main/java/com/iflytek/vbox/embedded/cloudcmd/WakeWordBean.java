/*
 * Pairs one wake word with the type of the group it comes from, for showing the words as a flat
 * list; both values are set once in the constructor and only read afterwards.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wake word shown in the wake word list, with the type of its group.
 */
public class WakeWordBean {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("wakeWord")
    @Expose
    public String wakeWord;

    /**
     * The only constructor, so each item is built with both values known.
     */
    public WakeWordBean(String type, String wakeWord) {
        this.type = type;
        this.wakeWord = wakeWord;
    }

    public String getType() {
        return type;
    }

    public String getWakeWord() {
        return wakeWord;
    }
}

/*
 * Maps one group of wake words from JSON: a type string and its words, read through the getters,
 * which return the parsed list itself.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of wake words of one type.
 */
public class WakeUpWord {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("wordlist")
    @Expose
    public List<String> wordlist;

    public String getType() {
        return type;
    }

    public List<String> getWordlist() {
        return wordlist;
    }
}

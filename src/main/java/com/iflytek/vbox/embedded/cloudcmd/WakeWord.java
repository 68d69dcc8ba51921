/*
 * Maps the speaker's wake word reply from JSON: the word in use, its type, the offered words
 * grouped by type in WakeUpWord entries, and a flat list as well. getTypeToken gives the wrapped
 * reply type for Gson.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The speaker's wake word: the current one, its type and the words it offers.
 */
public class WakeWord {

    @SerializedName("current")
    @Expose
    public String current;

    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Grouped form of the offered words; each entry pairs a type with its own list.
     */
    @SerializedName("wakeupwordlist")
    @Expose
    public List<WakeUpWord> wakeupwordlist;

    @SerializedName("wordlist")
    @Expose
    public List<String> wordlist;

    public String getCurrent() {
        return current;
    }

    public String getType() {
        return type;
    }

    public List<WakeUpWord> getWakeupwordlist() {
        return wakeupwordlist;
    }

    public List<String> getWordlist() {
        return wordlist;
    }

    /**
     * Captures the full generic type so Gson can parse a BaseResultResponse whose result is a
     * WakeWord.
     */
    public static TypeToken<BaseResultResponse<WakeWord>> getTypeToken() {
        return new TypeToken<BaseResultResponse<WakeWord>>() {
        };
    }
}

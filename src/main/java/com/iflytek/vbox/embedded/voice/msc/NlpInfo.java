/*
 * Parses the understanding part of a speech service reply; answer and demand_semantic are nested
 * objects, each holding one string field.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the speech service understood: the recognised text, its answer, and the contact asked for.
 */
public class NlpInfo {
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("answer")
    public Answer answer;
    /**
     * The contact asked for is read from demand_semantic.name; this field stays null when the key
     * is absent.
     */
    @Expose
    @SerializedName("demand_semantic")
    public Semantic demand_semantic;

    public static class Answer {
        @Expose
        @SerializedName("text")
        public String text;
    }

    public static class Semantic {
        @Expose
        @SerializedName("name")
        public String name;
    }
}

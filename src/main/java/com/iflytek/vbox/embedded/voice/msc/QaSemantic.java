/*
 * Parses the meaning of an utterance; slots nests a QaSemanticSlots object, and needIndex reads
 * the key needindex as an int that is 0 when absent.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What an utterance means: predicate, its slots, and for radio the track suggestion and index.
 */
public class QaSemantic {
    @Expose
    @SerializedName("predicate")
    public String predicate;
    @Expose
    @SerializedName("suggest")
    public String suggest;
    @Expose
    @SerializedName("needindex")
    public int needIndex;
    @Expose
    @SerializedName("slots")
    public QaSemanticSlots slots;}

/*
 * Holds one recommended alarm theme as parsed from JSON, plus a selection flag used only on
 * screen.
 */
package com.iflytek.vbox.embedded.player.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recommended alarm theme; themetype picks the kind of list it plays (1 songs, 2/4/5 radio, 3 theme).
 */
public class RecommendTheme {
    /**
     * themeflag, themename, themedesc and themepic are kept as text just as the reply gives them;
     * a missing key leaves the field null.
     */
    @SerializedName("themeflag")
    @Expose
    public String themeflag;

    @SerializedName("themename")
    @Expose
    public String themename;

    @SerializedName("themedesc")
    @Expose
    public String themedesc;

    @SerializedName("themepic")
    @Expose
    public String themepic;

    @SerializedName("themetype")
    @Expose
    public int themetype;

    /** Whether the user ticked it on the alarm theme list; not sent. */
    public transient boolean isChecked;
}

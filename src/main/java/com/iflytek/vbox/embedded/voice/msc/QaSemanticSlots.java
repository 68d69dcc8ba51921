/*
 * Holds every slot a semantic answer may name as a flat set of optional fields; Gson fills the
 * fields whose keys appear and leaves the rest null. Every slot is text, including numeric ones
 * such as hour, minute, percent and number, so any numeric use needs parsing. Only singer and
 * artist are arrays, because an utterance can name several.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The slots of a QaSemantic: what the utterance names (songs, singers, times, volumes, radios...).
 */
public class QaSemanticSlots {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("ask")
    public String ask;
    @Expose
    @SerializedName("number")
    public String number;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("song")
    public String song;
    @Expose
    @SerializedName("album")
    public String album;
    @Expose
    @SerializedName("film")
    public String film;
    @Expose
    @SerializedName("tag")
    public String tag;
    @Expose
    @SerializedName("biz")
    public String biz;
    @Expose
    @SerializedName("colour")
    public String colour;
    @Expose
    @SerializedName("param")
    public String param;
    @Expose
    @SerializedName("listenRadio")
    public String listenRadio;
    /**
     * The key is spelled raidoname and must stay that way to match the reply; radio below is a
     * separate key.
     */
    @Expose
    @SerializedName("raidoname")
    public String raidoname;
    @Expose
    @SerializedName("radio")
    public String radio;
    @Expose
    @SerializedName("province")
    public String province;
    @Expose
    @SerializedName("city")
    public String city;
    /**
     * hour, minute and second arrive as separate strings, and am, pm, today, tomorrow and everyday
     * are further separate fields.
     */
    @Expose
    @SerializedName("hour")
    public String hour;
    @Expose
    @SerializedName("minute")
    public String minute;
    @Expose
    @SerializedName("second")
    public String second;
    @Expose
    @SerializedName("am")
    public String am;
    @Expose
    @SerializedName("pm")
    public String pm;
    @Expose
    @SerializedName("today")
    public String today;
    @Expose
    @SerializedName("tomorrow")
    public String tomorrow;
    @Expose
    @SerializedName("everyday")
    public String everyday;
    @Expose
    @SerializedName("percent")
    public String percent;
    @Expose
    @SerializedName("series")
    public String series;
    @Expose
    @SerializedName("songlist")
    public String songlist;
    @Expose
    @SerializedName("songlistno")
    public String songlistno;
    @Expose
    @SerializedName("typeMain")
    public String typeMain;
    @Expose
    @SerializedName("typeSub")
    public String typeSub;
    @Expose
    @SerializedName("singer")
    public List<String> singer;
    @Expose
    @SerializedName("artist")
    public List<String> artist;

    /** The radio slot, asked for when raidoname is empty. */
    public String getRadio() {
        // Returns the radio field only and never falls back to raidoname.
        return radio;
    }
}

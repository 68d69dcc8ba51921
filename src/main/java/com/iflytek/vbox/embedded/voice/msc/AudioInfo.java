/*
 * Pairs an open-platform Audio with its artist list and flattens the artists into one display
 * string of either names or ids.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An open-platform item with its artists.
 */
public class AudioInfo {
    @Expose
    @SerializedName("audio")
    public Audio audio;
    @Expose
    @SerializedName("artists")
    public List<Artist> artists;

    /** The artists' names, joined with a full-width comma. */
    public String getArtists() {
        return join(false);
    }

    /** The artists' ids, joined with a full-width comma. */
    public String getArtistIds() {
        return join(true);
    }

    /**
     * Both getters share this method; a null artist list gives an empty string, and the separator
     * goes before every artist but the first, so names A and B give "A，B".
     */
    private String join(boolean ids) {
        StringBuilder sb = new StringBuilder();
        if (artists != null) {
            for (Artist artist : artists) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append(ids ? artist.id : artist.name);
            }
        }
        return sb.toString();
    }

    /**
     * One artist entry as parsed from JSON.
     */
    public static class Artist {
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("name")
        public String name;
    }
}

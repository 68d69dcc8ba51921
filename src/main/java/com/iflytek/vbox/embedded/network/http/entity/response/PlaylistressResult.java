/*
 * Unwraps the playlistress object of a reply into its list of Playlistres songs; the nested
 * Playlistress type is the same one Playlistinfo holds.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class PlaylistressResult {
    @Expose
    @SerializedName("playlistress")
    public Playlistress playlistress;

    public static class Playlistress implements Serializable {
        @Expose
        @SerializedName("playlistres")
        public List<Playlistres> playlistres;
    }

    /**
     * Each call builds a fresh anonymous TypeToken so Gson keeps the full type
     * ResponseEntity<PlaylistressResult>, which erasure would otherwise lose.
     */
    public static final TypeToken<ResponseEntity<PlaylistressResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<PlaylistressResult>>() {
        };
    }
}

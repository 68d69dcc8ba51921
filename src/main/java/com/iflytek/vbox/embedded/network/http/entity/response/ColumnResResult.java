/*
 * Unlike CollectMenuResult, the playlists sit one level deeper. playlistinfos is an object whose
 * playlistinfo key holds the list, so readers must null-check both levels.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ColumnResResult {
    @Expose
    @SerializedName("playlistinfos")
    public Playlistinfos playlistinfos;

    public static class Playlistinfos {
        @Expose
        @SerializedName("playlistinfo")
        public List<Playlistinfo> playlistinfo;
    }

    public static final TypeToken<ResponseEntity<ColumnResResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ColumnResResult>>() {
        };
    }
}

/*
 * Lists playlists directly under playlistinfos. getTypeToken lets Gson read it as the payload of a
 * ResponseEntity, and the list is null when the key is missing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CollectMenuResult {
    @Expose
    @SerializedName("playlistinfos")
    public List<Playlistinfo> playlistinfos;

    public static final TypeToken<ResponseEntity<CollectMenuResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<CollectMenuResult>>() {
        };
    }
}

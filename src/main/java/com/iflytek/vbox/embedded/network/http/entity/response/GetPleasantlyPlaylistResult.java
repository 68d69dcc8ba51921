/*
 * Payload that maps the JSON key playlistinfo onto the field mListInfo, whose name differs from
 * the key.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetPleasantlyPlaylistResult {
    @Expose
    @SerializedName("playlistinfo")
    public Playlistinfo mListInfo;


    /**
     * Gives Gson the full ResponseEntity type with this payload for parsing.
     */
    public static final TypeToken<ResponseEntity<GetPleasantlyPlaylistResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetPleasantlyPlaylistResult>>() {
        };
    }
}

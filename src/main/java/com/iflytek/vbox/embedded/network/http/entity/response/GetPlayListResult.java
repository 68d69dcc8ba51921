/*
 * Gson reads one Playlistinfo from playlistinfo inside ResponseEntity; the field is null when the
 * answer carries no song list.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetPlayListResult {
    @Expose
    @SerializedName("playlistinfo")
    public Playlistinfo playlistinfo;

    public static final TypeToken<ResponseEntity<GetPlayListResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetPlayListResult>>() {
        };
    }
}

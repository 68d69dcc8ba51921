/*
 * The result layer of a song-list reply, reached in JSON as result.songlist.songlist and read as
 * ResponseEntity<SongListResult> through getTypeToken.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class SongListResult {
    @Expose
    @SerializedName("songlist")
    public SongInfoListResult SongList;

    public static final TypeToken<ResponseEntity<SongListResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<SongListResult>>() {
        };
    }
}

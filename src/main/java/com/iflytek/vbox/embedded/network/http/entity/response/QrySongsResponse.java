/*
 * Gson fills the source name, the list name and the song array of an imported list, each element
 * becoming a ThirdSongInfo.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Songs of a list imported from another service.
 */
public class QrySongsResponse {
    @Expose
    @SerializedName("source")
    public String source;
    @Expose
    @SerializedName("songlistname")
    public String songlistname;
    @Expose
    @SerializedName("thirdsonginfos")
    public List<ThirdSongInfo> thirdsonginfos;

    /**
     * The anonymous TypeToken keeps ResponseEntity<QrySongsResponse> intact for Gson, since a
     * plain class literal would lose the type argument.
     */
    public static final TypeToken<ResponseEntity<QrySongsResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QrySongsResponse>>() {
        };
    }
}

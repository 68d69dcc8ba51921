/*
 * Carries the music tags the user likes, one MusicTagInfo per element of the tags array.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QryLoveMusicTagResponse {
    @Expose
    @SerializedName("tags")
    public List<MusicTagInfo> tags;

    /**
     * The anonymous subclass records ResponseEntity<QryLoveMusicTagResponse> so Gson can parse the
     * wrapper despite erasure.
     */
    public static final TypeToken<ResponseEntity<QryLoveMusicTagResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryLoveMusicTagResponse>>() {
        };
    }
}

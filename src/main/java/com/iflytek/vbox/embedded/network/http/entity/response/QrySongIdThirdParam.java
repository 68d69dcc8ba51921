/*
 * Parameter holding one song id; Gson writes the field under the key song_id, exactly as it was
 * constructed.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrySongIdThirdParam {
    @Expose
    @SerializedName("song_id")
    public String song_id;

    public QrySongIdThirdParam(String song_id) {
        this.song_id = song_id;
    }
}

/*
 * Gson body that nests one SongSingerListParam under songsingerlist, so that object's own fields
 * appear as an inner JSON object.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchSongSingerSearchParam {
    @SerializedName("songsingerlist")
    @Expose
    public SongSingerListParam songsingerlist;

    public BatchSongSingerSearchParam(SongSingerListParam songsingerlist) {
        this.songsingerlist = songsingerlist;
    }
}

/*
 * One song row of a song-list reply, an element of SonglistResponse.songs, holding its title,
 * cover picture address and the joined singer ids and names.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * singerIds and singerNames hold several values joined with ",".
 */
public class SongEntry {
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    @Expose
    @SerializedName("singerIds")
    public String singerIds;
    @Expose
    @SerializedName("singerNames")
    public String singerNames;
}

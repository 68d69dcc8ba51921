/*
 * One song of a reply with its id, name and the singers' ids and names; Gson matches fields by the
 * SerializedName strings, so changing a key string stops that field from filling.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * singerIds and singerNames hold several values joined with ",".
 */
public class SongEntity {
    @Expose
    @SerializedName("songId")
    public String songId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("singerIds")
    public String singerIds;
    @Expose
    @SerializedName("singerNames")
    public String singerNames;
}

/*
 * A song list as a column shows it: its id, item number, name, image, description and column type,
 * serializable as a whole.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SonglistEntity implements Serializable {
    @Expose
    @SerializedName("songlistId")
    public String songlistId;
    @Expose
    @SerializedName("itemNo")
    public String itemNo;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("columnType")
    public String columnType;

    /**
     * Builds an entry by hand with only a name, an id and a column type; itemNo, image and
     * description stay null.
     */
    public SonglistEntity(String name, String songlistId, String columnType) {
        this.name = name;
        this.songlistId = songlistId;
        this.columnType = columnType;
    }
}

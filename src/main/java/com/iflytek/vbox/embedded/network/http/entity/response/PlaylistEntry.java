/*
 * Describes one of the user's song lists for Gson, and is Serializable so it can be written whole
 * with Java serialization.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song list the songs can be added to; type "favorite" is the like list, "default" the default one.
 */
public class PlaylistEntry implements Serializable {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * The constant is compared first, so a null type yields false instead of throwing;
     * isDefaultList works the same way.
     */
    public boolean isFavoriteList() {
        return "favorite".equals(type);
    }

    public boolean isDefaultList() {
        return "default".equals(type);
    }
}

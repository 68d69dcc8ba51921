/*
 * Adds a description, content, a hot flag and theme texts to the column fields inherited from
 * SongColumnResult. The hot flag is a string and is compared as text.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One column; the number, name, type and pictures come from SongColumnResult.
 */
public class Columninfo extends SongColumnResult implements Serializable {
    @Expose
    @SerializedName("columndesc")
    public String columndesc;
    @Expose
    @SerializedName("columncontent")
    public String columncontent;
    @Expose
    @SerializedName("ishot")
    public String ishot;
    @Expose
    @SerializedName("themedisplaytexts")
    public String themedisplaytexts;

    /**
     * The address of the column's picture; never null, as callers parse it directly.
     */
    public String getImageUrl() {
        // For example, a null columnpics gives "", and any other value, even an empty one, comes
        // back unchanged.
        return columnpics == null ? "" : columnpics;
    }
}

/*
 * Outer payload whose songcolumnlist key holds a SongColumnListResult, giving two levels before
 * the SongColumnResult items.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class SongColumnListsResult {

    @Expose
    @SerializedName("songcolumnlist")
    public SongColumnListResult SongColumnList;


    /**
     * Token for parsing this outer level inside ResponseEntity.
     */
    public static final TypeToken<ResponseEntity<SongColumnListsResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<SongColumnListsResult>>() {
        };
    }
}

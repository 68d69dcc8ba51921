/*
 * Payload holding the song columns under the key songcolumn; it is nested inside
 * SongColumnListsResult.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;

public class SongColumnListResult {

    /**
     * Declared as a Collection, so Gson picks a concrete list type when filling it; the field is
     * null when the key is missing.
     */
    @Expose
    @SerializedName("songcolumn")
    public Collection<SongColumnResult> SongColumnInfo;

    public static final TypeToken<ResponseEntity<SongColumnListResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<SongColumnListResult>>() {
        };
    }

}

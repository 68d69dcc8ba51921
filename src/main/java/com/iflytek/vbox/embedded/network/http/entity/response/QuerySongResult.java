/*
 * Payload with a single inlist value stored as a string.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class QuerySongResult {
    @Expose
    @SerializedName("inlist")
    public String inlist;

    /**
     * Defaults to "0", so a response without inlist reads the same as an explicit "0".
     */
    public QuerySongResult() {
        inlist = "0";
    }


    public static final TypeToken<ResponseEntity<QuerySongResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QuerySongResult>>() {
        };
    }
}

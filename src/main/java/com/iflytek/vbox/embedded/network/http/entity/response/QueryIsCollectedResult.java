/*
 * Gson reads the isCollected flag, under its camel-case key, into a string.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * isCollected "1" when the item is in the user's collection.
 */
public class QueryIsCollectedResult {
    @Expose
    @SerializedName("isCollected")
    public String isCollected;

    /**
     * The anonymous subclass keeps the type argument of ResponseEntity so Gson can build this
     * result.
     */
    public static final TypeToken<ResponseEntity<QueryIsCollectedResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QueryIsCollectedResult>>() {
        };
    }
}

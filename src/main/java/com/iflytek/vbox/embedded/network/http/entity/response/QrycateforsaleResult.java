/*
 * Lists product categories as ProcategoryInfo objects; the key procategoryinfo is singular
 * although it holds an array.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.ProcategoryInfo;

import java.util.List;

public class QrycateforsaleResult {
    @Expose
    @SerializedName("procategoryinfo")
    public List<ProcategoryInfo> procategoryinfo;

    /**
     * Returns a fresh token carrying the full generic type of the wrapped reply.
     */
    public static final TypeToken<ResponseEntity<QrycateforsaleResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QrycateforsaleResult>>() {
        };
    }
}

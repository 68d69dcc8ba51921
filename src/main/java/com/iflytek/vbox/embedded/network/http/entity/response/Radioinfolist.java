/*
 * Two levels share the key radioinfolist: the outer field holds a RadioInfos object, and that
 * object's own radioinfolist is the array of RadioInfo, next to the radiocategory columns. Callers
 * must therefore go through radioinfolist twice and check each level for null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Radio lists, under radioinfolist inside the result or inside columnresinfo.
 */
public class Radioinfolist {
    @Expose
    @SerializedName("radioinfolist")
    public RadioInfos radioinfolist;

    public static class RadioInfos {
        @Expose
        @SerializedName("radioinfolist")
        public List<RadioInfo> radioinfolist;
        @Expose
        @SerializedName("radiocategory")
        public List<Columninfo> radiocategory;
    }

    /**
     * Supplies ResponseEntity<Radioinfolist> so Gson can build both nested levels.
     */
    public static final TypeToken<ResponseEntity<Radioinfolist>> getTypeToken() {
        return new TypeToken<ResponseEntity<Radioinfolist>>() {
        };
    }
}

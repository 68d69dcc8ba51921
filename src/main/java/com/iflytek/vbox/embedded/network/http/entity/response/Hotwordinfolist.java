/*
 * The list sits under hotwordinfo inside an object that is also keyed hotwordinfo, so readers walk
 * hotwordinfo.hotwordinfo, and either level may be null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Hotwordinfolist {
    @Expose
    @SerializedName("hotwordinfo")
    public Hotwordinfos hotwordinfo;

    /**
     * This wrapper level exists because the JSON nests the same key twice.
     */
    public static class Hotwordinfos {
        @Expose
        @SerializedName("hotwordinfo")
        public List<Hotwordinfo> hotwordinfo;
    }

    public static final TypeToken<ResponseEntity<Hotwordinfolist>> getTypeToken() {
        return new TypeToken<ResponseEntity<Hotwordinfolist>>() {
        };
    }
}

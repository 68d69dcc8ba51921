/*
 * ResponseEntity wraps hotwordinfolist, and the actual list is nested two levels deeper, as
 * Hotwordinfolist shows.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class HotwordResResult {
    @Expose
    @SerializedName("hotwordinfolist")
    public Hotwordinfolist hotwordinfolist;

    public static final TypeToken<ResponseEntity<HotwordResResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<HotwordResResult>>() {
        };
    }
}

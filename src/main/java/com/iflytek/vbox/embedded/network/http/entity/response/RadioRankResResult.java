/*
 * Pairs a list of RadioInfo albums with a list of RadioResInfos programs, both null when their
 * keys are absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RadioRankResResult {
    @Expose
    @SerializedName("radioinfos")
    public List<RadioInfo> radioinfos;
    @Expose
    @SerializedName("radioress")
    public List<RadioResInfos> radioress;

    /**
     * Returns a fresh token so Gson can fill both generic lists inside the wrapper.
     */
    public static final TypeToken<ResponseEntity<RadioRankResResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<RadioRankResResult>>() {
        };
    }
}

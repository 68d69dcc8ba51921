/*
 * Lists radio rankings as RadioRankInfo objects, from the request package, under the key
 * radioranks.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankInfo;

import java.util.List;

public class RadioRankResult {
    @Expose
    @SerializedName("radioranks")
    public List<RadioRankInfo> radioranks;

    /**
     * Keeps ResponseEntity<RadioRankResult> whole for Gson, which a class literal could not do.
     */
    public static final TypeToken<ResponseEntity<RadioRankResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<RadioRankResult>>() {
        };
    }
}

/*
 * Nicknames of several speakers in one reply; getTypeToken keeps the ResponseEntity generic type
 * so that Result is this class.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VboxNicknameBatchResult {
    @Expose
    @SerializedName("vboxprofiles")
    public List<Vboxprofile> vboxprofiles;

    public static final TypeToken<ResponseEntity<VboxNicknameBatchResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<VboxNicknameBatchResult>>() {
        };
    }
}

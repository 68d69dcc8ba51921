/*
 * Payload mapping the nickname key onto an int field, with a token for parsing it inside
 * ResponseEntity.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class VboxNicNameResult {
    /**
     * A missing key leaves zero.
     */
    @Expose
    @SerializedName("nickname")
    public int nickname;


    public static final TypeToken<ResponseEntity<VboxNicNameResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<VboxNicNameResult>>() {
        };
    }
}

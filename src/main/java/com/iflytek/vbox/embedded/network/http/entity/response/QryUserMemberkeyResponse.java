/*
 * Reads a code and a key string from the reply body; either is null when its key is absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class QryUserMemberkeyResponse {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("key")
    public String key;

    /**
     * A new TypeToken per call keeps the wrapper's type argument for Gson.
     */
    public static final TypeToken<ResponseEntity<QryUserMemberkeyResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryUserMemberkeyResponse>>() {
        };
    }
}

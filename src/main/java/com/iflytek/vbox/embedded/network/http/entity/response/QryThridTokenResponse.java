/*
 * Reads the token string of a reply, null if the key is missing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class QryThridTokenResponse {
    @Expose
    @SerializedName("token")
    public String token;

    /**
     * Supplies Gson with ResponseEntity<QryThridTokenResponse> as a full generic type.
     */
    public static final TypeToken<ResponseEntity<QryThridTokenResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryThridTokenResponse>>() {
        };
    }
}

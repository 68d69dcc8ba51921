/*
 * Gson reads the isbind flag of an account-binding query into a string.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * isbind "1" when the account is bound.
 */
public class QryAccIsBindResult {
    @Expose
    @SerializedName("isbind")
    public String isbind;

    /**
     * Returns a new TypeToken on each call so Gson sees the type argument of the ResponseEntity
     * wrapper.
     */
    public static final TypeToken<ResponseEntity<QryAccIsBindResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryAccIsBindResult>>() {
        };
    }
}

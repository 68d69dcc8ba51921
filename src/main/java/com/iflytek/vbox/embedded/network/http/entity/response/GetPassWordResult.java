/*
 * Payload holding one password string, read from the key password.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetPassWordResult {
    /**
     * No default is set, so this stays null when the key is absent.
     */
    @Expose
    @SerializedName("password")
    public String password;


    public static final TypeToken<ResponseEntity<GetPassWordResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetPassWordResult>>() {
        };
    }
}

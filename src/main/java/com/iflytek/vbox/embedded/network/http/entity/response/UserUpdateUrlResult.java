/*
 * A version payload for the update lookup; getTypeToken lets Gson read
 * ResponseEntity<UserUpdateUrlResult> with Result typed as this class.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Sent with the app version and read back with the same fields.
 */
public class UserUpdateUrlResult {
    @Expose
    @SerializedName("version")
    public String version;

    public UserUpdateUrlResult(String version) {
        this.version = version;
    }

    public static final TypeToken<ResponseEntity<UserUpdateUrlResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<UserUpdateUrlResult>>() {
        };
    }
}

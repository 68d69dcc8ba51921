/*
 * Read through getTypeToken as the payload of a ResponseEntity. As a primitive, flag is false when
 * the answer omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * flag is true when the address may be opened.
 */
public class CheckweburlResult {
    @Expose
    @SerializedName("flag")
    public boolean flag;

    public static final TypeToken<ResponseEntity<CheckweburlResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<CheckweburlResult>>() {
        };
    }
}

/*
 * Reads two strings, flag and type, from a member-key qualification reply; both stay null when
 * absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class QrymemberkeyqualificationResult {
    @Expose
    @SerializedName("flag")
    public String flag;
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * The anonymous subclass preserves ResponseEntity<QrymemberkeyqualificationResult> for Gson.
     */
    public static final TypeToken<ResponseEntity<QrymemberkeyqualificationResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QrymemberkeyqualificationResult>>() {
        };
    }
}

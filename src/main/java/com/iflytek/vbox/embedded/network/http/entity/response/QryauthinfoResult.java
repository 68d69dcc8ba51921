/*
 * Wraps a single OpenauthInfo, from the request package, read from the openauthinfo key.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenauthInfo;

public class QryauthinfoResult {
    @Expose
    @SerializedName("openauthinfo")
    public OpenauthInfo openauthinfo;

    /**
     * Lets Gson parse ResponseEntity<QryauthinfoResult> with its type argument intact.
     */
    public static final TypeToken<ResponseEntity<QryauthinfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryauthinfoResult>>() {
        };
    }
}

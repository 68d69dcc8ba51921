/*
 * Receives a list of product images, each parsed into a Productimg from the request package, under
 * the key productimgs.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.Productimg;

import java.util.List;

public class QryProductimgResult {
    @Expose
    @SerializedName("productimgs")
    public List<Productimg> productimgs;

    /**
     * Gives Gson the full generic type of the wrapped reply; a new token is made on every call.
     */
    public static final TypeToken<ResponseEntity<QryProductimgResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryProductimgResult>>() {
        };
    }
}

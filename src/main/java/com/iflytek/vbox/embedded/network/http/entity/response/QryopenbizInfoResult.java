/*
 * Wraps one OpenbizInfo read from the openbizinfo key, the same type the by-category and by-user
 * replies list.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;

public class QryopenbizInfoResult {
    @Expose
    @SerializedName("openbizinfo")
    public OpenbizInfo openbizinfo;

    /**
     * A new TypeToken on each call carries the full wrapper type to Gson.
     */
    public static final TypeToken<ResponseEntity<QryopenbizInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryopenbizInfoResult>>() {
        };
    }
}

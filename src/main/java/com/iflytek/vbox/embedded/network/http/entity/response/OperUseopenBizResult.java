/*
 * One string read from configurl inside ResponseEntity; it is null when the answer carries no
 * page, so check it before use.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * configurl is the page that configures the service just opened.
 */
public class OperUseopenBizResult {
    @Expose
    @SerializedName("configurl")
    public String configurl;

    public static final TypeToken<ResponseEntity<OperUseopenBizResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<OperUseopenBizResult>>() {
        };
    }
}

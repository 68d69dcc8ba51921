/*
 * Read through getTypeToken as the payload of a ResponseEntity. The settings stay as one string
 * for the caller to parse, and the field is null when absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * clientconfig is the JSON text of the client settings.
 */
public class ClientconfiglResult {
    @Expose
    @SerializedName("clientconfig")
    public String clientconfig;

    public static final TypeToken<ResponseEntity<ClientconfiglResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ClientconfiglResult>>() {
        };
    }
}

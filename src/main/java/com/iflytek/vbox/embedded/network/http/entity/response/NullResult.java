/*
 * Any extra keys in the payload are ignored, since the class declares nothing for Gson to fill.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

/**
 * Payload of calls that answer with their base alone.
 */
public class NullResult {

    public static final TypeToken<ResponseEntity<NullResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NullResult>>() {
        };
    }
}

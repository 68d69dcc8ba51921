/*
 * No fields: only the ResponseEntity base is parsed, through the generic type that getTypeToken
 * captures.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class GetsharepromptResult {

    public static final TypeToken<ResponseEntity<GetsharepromptResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetsharepromptResult>>() {
        };
    }
}

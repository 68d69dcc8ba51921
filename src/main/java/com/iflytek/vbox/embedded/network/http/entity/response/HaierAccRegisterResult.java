/*
 * An empty payload class; getTypeToken lets Gson parse just the ResponseEntity base of this
 * answer.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class HaierAccRegisterResult {

    public static final TypeToken<ResponseEntity<HaierAccRegisterResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<HaierAccRegisterResult>>() {
        };
    }
}

/*
 * Has no fields, so only the ResponseEntity wrapper carries data; its type token still lets Gson
 * parse that wrapper.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class QrydevicestatusResult {

    public static final TypeToken<ResponseEntity<QrydevicestatusResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QrydevicestatusResult>>() {
        };
    }
}

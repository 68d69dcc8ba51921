/*
 * Has no fields, so only the ResponseEntity base is read; getTypeToken supplies that generic type
 * to Gson.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class CtlsmartdeviceResult {

    public static final TypeToken<ResponseEntity<CtlsmartdeviceResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<CtlsmartdeviceResult>>() {
        };
    }
}

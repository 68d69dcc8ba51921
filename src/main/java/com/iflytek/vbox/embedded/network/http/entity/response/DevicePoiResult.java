/*
 * An empty reply type that carries its own Gson type token.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.reflect.TypeToken;

public class DevicePoiResult {

    public static final TypeToken<ResponseEntity<DevicePoiResult>> getTypeToken() {
        // Each call makes a new anonymous subclass, which keeps the generic type
        // ResponseEntity<DevicePoiResult> for Gson to read.
        return new TypeToken<ResponseEntity<DevicePoiResult>>() {
        };
    }
}

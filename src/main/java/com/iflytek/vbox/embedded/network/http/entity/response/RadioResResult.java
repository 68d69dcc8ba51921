/*
 * Payload that reads the columnresinfo key as a Radioinfolist; GettagscloumnresinfoResult reads
 * the same key name into a different type.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class RadioResResult {
    @Expose
    @SerializedName("columnresinfo")
    public Radioinfolist columnresinfo;


    public static final TypeToken<ResponseEntity<RadioResResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<RadioResResult>>() {
        };
    }
}

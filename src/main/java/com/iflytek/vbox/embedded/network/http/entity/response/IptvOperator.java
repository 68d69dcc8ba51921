/*
 * Reads one channel number string from channelno inside ResponseEntity; the value is kept as sent
 * and is null when absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class IptvOperator {
    @Expose
    @SerializedName("channelno")
    public String channelno;

    public static final TypeToken<ResponseEntity<IptvOperator>> getTypeToken() {
        return new TypeToken<ResponseEntity<IptvOperator>>() {
        };
    }
}

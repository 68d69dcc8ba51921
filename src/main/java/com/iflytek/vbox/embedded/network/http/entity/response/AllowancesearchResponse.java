/*
 * Both values come as strings, so callers compare isopen with "1" and parse num themselves; for
 * example, num "120" is 120 seconds, two minutes.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * isopen "1" when calls are open for the number; num is the seconds left (the address book shows whole minutes).
 */
public class AllowancesearchResponse {
    @Expose
    @SerializedName("isopen")
    public String isopen;
    @Expose
    @SerializedName("num")
    public String num;

    public static final TypeToken<ResponseEntity<AllowancesearchResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<AllowancesearchResponse>>() {
        };
    }
}

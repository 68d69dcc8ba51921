/*
 * Both values stay strings as sent. Any numeric use of newcnt therefore needs parsing, which can
 * fail on null or non-digit text.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * type "1" shows the corner mark with newcnt in it.
 */
public class GetSuperScriptResult {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("newcnt")
    public String newcnt;

    public static final TypeToken<ResponseEntity<GetSuperScriptResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetSuperScriptResult>>() {
        };
    }
}

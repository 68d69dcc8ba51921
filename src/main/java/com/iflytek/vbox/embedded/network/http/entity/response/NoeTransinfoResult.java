/*
 * Wraps a single NoeTransinfo under noetransinfo, whereas NoeTransinfosResult holds a list of the
 * same type under noetransinfos.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class NoeTransinfoResult {
    @Expose
    @SerializedName("noetransinfo")
    public NoeTransinfo noetransinfo;

    public static final TypeToken<ResponseEntity<NoeTransinfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NoeTransinfoResult>>() {
        };
    }
}

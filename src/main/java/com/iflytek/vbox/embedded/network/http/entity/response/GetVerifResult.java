/*
 * Account verification payload with a status and a message.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * 账号验证
 */
public class GetVerifResult {
    /**
     * Field initializers run when Gson calls the implicit no-argument constructor, so a missing
     * status or msg reads as an empty string.
     */
    @Expose
    @SerializedName("status")
    public String status = "";

    @Expose
    @SerializedName("msg")
    public String msg = "";

    public static final TypeToken<ResponseEntity<GetVerifResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetVerifResult>>() {
        };
    }
}

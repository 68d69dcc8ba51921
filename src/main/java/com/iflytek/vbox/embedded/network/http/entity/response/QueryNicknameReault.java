/*
 * Reads the nickname string of a reply, null when absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class QueryNicknameReault {
    @Expose
    @SerializedName("nickname")
    public String nickname;

    /**
     * Preserves ResponseEntity<QueryNicknameReault> for Gson despite erasure.
     */
    public static final TypeToken<ResponseEntity<QueryNicknameReault>> getTypeToken() {
        return new TypeToken<ResponseEntity<QueryNicknameReault>>() {
        };
    }
}

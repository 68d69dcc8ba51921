/*
 * The list of bound speakers under detail, read through getTypeToken as the Result of a
 * ResponseEntity; detail is null if the reply omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The speakers bound to the account.
 */
public class UserVboxResult {
    @Expose
    @SerializedName("detail")
    public List<VboxDetaiList> detail;

    public static final TypeToken<ResponseEntity<UserVboxResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<UserVboxResult>>() {
        };
    }
}

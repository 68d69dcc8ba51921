/*
 * Receives service headers as OpenbizHead objects from the openbizheads array, null when absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizHead;

import java.util.List;

public class QryopenbizListResult {
    @Expose
    @SerializedName("openbizheads")
    public List<OpenbizHead> openbizheads;

    /**
     * Keeps ResponseEntity<QryopenbizListResult> whole for Gson despite erasure.
     */
    public static final TypeToken<ResponseEntity<QryopenbizListResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryopenbizListResult>>() {
        };
    }
}

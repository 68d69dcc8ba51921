/*
 * Gson reads the custom conversations from the cutssessioninfos key. That key string must match
 * the server exactly; the element class name plays no part in parsing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CutssessionQryResult {
    @Expose
    @SerializedName("cutssessioninfos")
    public List<Custsessioninfo> cutssessioninfos;

    public static final TypeToken<ResponseEntity<CutssessionQryResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<CutssessionQryResult>>() {
        };
    }
}

/*
 * Payload holding a list of NoeRes entries under the key noeres; the element type comes from the
 * request package.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;

import java.util.List;

public class NoeBookInfoResult {
    /**
     * Gson reads the element type from the field's generic signature; with no initializer the list
     * is null when the key is absent.
     */
    @Expose
    @SerializedName("noeres")
    public List<NoeRes> noeres;


    public static final TypeToken<ResponseEntity<NoeBookInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NoeBookInfoResult>>() {
        };
    }
}

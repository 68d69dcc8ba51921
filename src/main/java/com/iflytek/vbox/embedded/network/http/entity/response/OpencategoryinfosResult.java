/*
 * Gson reads the category list under opencategoryinfos as OpenCategoryInfo objects from the
 * request entity package; getTypeToken supplies ResponseEntity<OpencategoryinfosResult> for the
 * call.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenCategoryInfo;

import java.util.List;

public class OpencategoryinfosResult {
    @Expose
    @SerializedName("opencategoryinfos")
    public List<OpenCategoryInfo> opencategoryinfos;

    public static final TypeToken<ResponseEntity<OpencategoryinfosResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<OpencategoryinfosResult>>() {
        };
    }
}

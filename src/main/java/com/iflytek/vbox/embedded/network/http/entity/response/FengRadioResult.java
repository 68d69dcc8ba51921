/*
 * Reads an album program list under fengradioresinfos and reuses HimalayaRadioResult.RadioResList,
 * so this answer has the same fields and isAlbum.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class FengRadioResult {
    @Expose
    @SerializedName("fengradioresinfos")
    public HimalayaRadioResult.RadioResList fengradioresinfos;

    public static final TypeToken<ResponseEntity<FengRadioResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<FengRadioResult>>() {
        };
    }
}

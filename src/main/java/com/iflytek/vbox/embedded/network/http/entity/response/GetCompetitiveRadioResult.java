/*
 * Same shape and key as HimalayaRadioResult, with himalayaradioresinfos holding a RadioResList,
 * but kept as its own class so this request has its own TypeToken.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetCompetitiveRadioResult {
    @Expose
    @SerializedName("himalayaradioresinfos")
    public HimalayaRadioResult.RadioResList himalayaradioresinfos;

    public static final TypeToken<ResponseEntity<GetCompetitiveRadioResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetCompetitiveRadioResult>>() {
        };
    }
}

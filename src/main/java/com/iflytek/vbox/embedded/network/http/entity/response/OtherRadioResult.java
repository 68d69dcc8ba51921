/*
 * Gson fills whichever keys the search answer carries and leaves the rest null, so callers test
 * each field in turn. The types come from LiveRadioResult and HimalayaRadioResult, and the two
 * radio info lists share RadioInfoResults.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Answer of a radio search: one of the lists is filled.
 */
public class OtherRadioResult {
    @Expose
    @SerializedName("liveradioinfos")
    public LiveRadioResult.LiveRadioInfos liveradioinfos;
    @Expose
    @SerializedName("fengradioinfos")
    public RadioInfoResults fengradioinfos;
    @Expose
    @SerializedName("himalayaradioinfos")
    public RadioInfoResults himalayaradioinfos;
    @Expose
    @SerializedName("fengradioresinfos")
    public HimalayaRadioResult.RadioResList fengradioresinfos;
    @Expose
    @SerializedName("himalayaradioresinfos")
    public HimalayaRadioResult.RadioResList himalayaradioresinfos;

    /**
     * Wraps the radioinfo array in an object, matching the JSON nesting under fengradioinfos and
     * himalayaradioinfos.
     */
    public static class RadioInfoResults {
        @Expose
        @SerializedName("radioinfo")
        public List<RadioInfoResult> radioinfo;
    }

    public static final TypeToken<ResponseEntity<OtherRadioResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<OtherRadioResult>>() {
        };
    }
}

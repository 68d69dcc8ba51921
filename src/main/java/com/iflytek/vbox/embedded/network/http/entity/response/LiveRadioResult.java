/*
 * Stations sit under liveradioinfo inside liveradioinfos. LiveRadioInfos is reused by
 * OtherRadioResult, so changing it changes the radio search answer as well.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LiveRadioResult {
    @Expose
    @SerializedName("liveradioinfos")
    public LiveRadioInfos liveradioinfos;

    public static class LiveRadioInfos {
        @Expose
        @SerializedName("liveradioinfo")
        public List<LiveRadioInfo> liveradioinfo;
    }

    public static final TypeToken<ResponseEntity<LiveRadioResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<LiveRadioResult>>() {
        };
    }
}

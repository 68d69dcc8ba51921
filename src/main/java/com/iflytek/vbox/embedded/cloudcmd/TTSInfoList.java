/*
 * Parsed through the token below into the type onGetTTSinfoResult receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.android.util.TtsInfo;

import java.util.List;

/**
 * The speaker's voices for speech: the current one and all it offers.
 */
public class TTSInfoList {

    /**
     * Gson builds current as a separate object, so matching it to an entry of ttsinfolist needs a
     * field comparison, not reference equality.
     */
    @SerializedName("current")
    @Expose
    public TtsInfo current;

    @SerializedName("ttsinfolist")
    @Expose
    public List<TtsInfo> ttsinfolist;

    public static TypeToken<BaseResultResponse<TTSInfoList>> getTypeToken() {
        return new TypeToken<BaseResultResponse<TTSInfoList>>() {
        };
    }
}

/*
 * The middle layer of the singer reply, mapping result.data.singers into a list; data or singers
 * stays null when the JSON omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingerInfoResult {
    @Expose
    @SerializedName("data")
    public SingerData data;

    public static class SingerData {
        @Expose
        @SerializedName("singers")
        public List<SingerInfo> singers;
    }
}

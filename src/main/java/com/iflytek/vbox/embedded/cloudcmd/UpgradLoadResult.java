/*
 * Parsed through the token below into the type onUpgradResult receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Progress of a speaker firmware download: bytes done and in all.
 */
public class UpgradLoadResult {

    /**
     * Both values are longs, so sizes past 2 GB fit. Progress is current / total, so 3000 of 12000
     * is 25%, and a total of 0 needs a guard.
     */
    @SerializedName("current")
    @Expose
    public long current;

    @SerializedName("total")
    @Expose
    public long total;

    public static TypeToken<BaseResultResponse<UpgradLoadResult>> getTypeToken() {
        return new TypeToken<BaseResultResponse<UpgradLoadResult>>() {
        };
    }
}

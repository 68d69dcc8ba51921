/*
 * Parsed as the result of a BaseResultResponse through the token below; it is the type onSleepTime
 * receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * The speaker's sleep timer: its length and the minutes and seconds left (negative when none runs).
 */
public class SleepTime {

    @SerializedName("sleeptime")
    @Expose
    public int sleeptime;

    /**
     * Minutes and seconds split one span: 125 seconds reads as timeM 2 and timeS 5.
     */
    @SerializedName("timeM")
    @Expose
    public int timeM;

    @SerializedName("timeS")
    @Expose
    public int timeS;

    public static TypeToken<BaseResultResponse<SleepTime>> getTypeToken() {
        return new TypeToken<BaseResultResponse<SleepTime>>() {
        };
    }
}

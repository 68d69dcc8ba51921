/*
 * Gson reads issleep as an int; getTypeToken lets the whole reply parse with this as its result,
 * the type onNotifyChange receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * A change the speaker announces: issleep is 0 once it falls asleep, 1 once it is awake again.
 */
public class ChangeState {

    @SerializedName("issleep")
    @Expose
    public int issleep;

    public static TypeToken<BaseResultResponse<ChangeState>> getTypeToken() {
        return new TypeToken<BaseResultResponse<ChangeState>>() {
        };
    }
}

/*
 * Gson fills code and desc, both strings rather than numbers; getTypeToken gives the reply type
 * with this as its result.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * The speaker's answer to a custom wake word change.
 */
public class CustomWakeupNotification {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("desc")
    @Expose
    public String desc;

    public static TypeToken<BaseResultResponse<CustomWakeupNotification>> getTypeToken() {
        return new TypeToken<BaseResultResponse<CustomWakeupNotification>>() {
        };
    }
}

/*
 * Maps the speaker's scan result, a list of network names, from JSON through Gson.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Wi-Fi networks the speaker sees.
 */
public class WifiSsids {

    @SerializedName("wifilist")
    @Expose
    public List<String> wifilist;

    /**
     * Captures the full generic type so Gson can parse a BaseResultResponse whose result is a
     * WifiSsids.
     */
    public static TypeToken<BaseResultResponse<WifiSsids>> getTypeToken() {
        return new TypeToken<BaseResultResponse<WifiSsids>>() {
        };
    }
}

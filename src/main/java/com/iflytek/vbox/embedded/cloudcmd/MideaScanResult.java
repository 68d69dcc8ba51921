/*
 * Parsed through the token below inside a BaseResultResponse; code and msg stay strings.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Result of the speaker's scan for appliances.
 */
public class MideaScanResult {

    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("msg")
    @Expose
    public String msg;

    /**
     * Each device stays an untyped map, so Gson hands numbers over as Double and nested objects as
     * maps.
     */
    @SerializedName("list")
    @Expose
    public List<Map<String, Object>> list;

    public static TypeToken<BaseResultResponse<MideaScanResult>> getTypeToken() {
        return new TypeToken<BaseResultResponse<MideaScanResult>>() {
        };
    }
}

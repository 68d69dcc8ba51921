/*
 * Parsed as the result of a BaseResultResponse through the token below; it is the type that
 * onHueSearchPhilipsBridgeResult receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Where the speaker's search for a light bridge stands.
 */
public class SearchBridgeResult {

    /**
     * A string code, so any check on it is a text match.
     */
    @SerializedName("code")
    @Expose
    public String code;

    public static TypeToken<BaseResultResponse<SearchBridgeResult>> getTypeToken() {
        return new TypeToken<BaseResultResponse<SearchBridgeResult>>() {
        };
    }
}

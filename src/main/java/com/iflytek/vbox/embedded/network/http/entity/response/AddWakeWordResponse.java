/*
 * Parsed out of a ResponseEntity through getTypeToken. Level, url and the list of PinYinInfo
 * readings are left null when the answer omits them.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * How well a wake word will work (level), its readings and the address of its model.
 */
public class AddWakeWordResponse {
    @Expose
    @SerializedName("level")
    public String level;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("pinyins")
    public List<PinYinInfo> pinyins;

    /**
     * Captures ResponseEntity<AddWakeWordResponse> as a generic type for Gson, which a plain class
     * literal would lose.
     */
    public static final TypeToken<ResponseEntity<AddWakeWordResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<AddWakeWordResponse>>() {
        };
    }
}

/*
 * Reads a list of RecommendTheme from the player model package, so any change to that model's
 * fields changes what this answer parses. getTypeToken supplies the wrapped type.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.player.model.RecommendTheme;

import java.util.List;

public class GetRecommendThemesResult {
    @Expose
    @SerializedName("recommendthemes")
    public List<RecommendTheme> recommendthemes;

    public static final TypeToken<ResponseEntity<GetRecommendThemesResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetRecommendThemesResult>>() {
        };
    }
}

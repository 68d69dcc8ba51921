/*
 * Wraps one string as the body's only key, text; the constructor stores it unchanged.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoeTranslateParam {
    @SerializedName("text")
    @Expose
    public String text;

    public NoeTranslateParam(String text) {
        this.text = text;
    }
}

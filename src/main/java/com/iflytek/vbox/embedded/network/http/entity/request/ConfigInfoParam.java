/*
 * Request wrapper that nests the given UseAreaInfoParam, stored as passed, under the JSON key
 * "useareainfo".
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigInfoParam {
    @SerializedName("useareainfo")
    @Expose
    public UseAreaInfoParam Useareainfo;


    public ConfigInfoParam(UseAreaInfoParam useareaInfo) {
        this.Useareainfo = useareaInfo;
    }
}

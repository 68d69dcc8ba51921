/*
 * Reads only the radionname key into RadionName; Gson ignores other keys in the object.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioInfoResult {
    @Expose
    @SerializedName("radionname")
    public String RadionName;
}

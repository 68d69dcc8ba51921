/*
 * Reads a single string from the cpsource key; null when the answer omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CopyRightInfos {
    @Expose
    @SerializedName("cpsource")
    public String cpsource;
}

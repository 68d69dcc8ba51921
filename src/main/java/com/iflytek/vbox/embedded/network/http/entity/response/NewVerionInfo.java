/*
 * Holds one string read from path; null when the key is absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewVerionInfo {
    @Expose
    @SerializedName("path")
    public String path;
}

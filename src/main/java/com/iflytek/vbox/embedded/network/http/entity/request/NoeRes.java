/*
 * Holds one rescontent string; with no constructor, it is filled by Gson or by field assignment.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoeRes {
    @SerializedName("rescontent")
    @Expose
    public String rescontent;
}

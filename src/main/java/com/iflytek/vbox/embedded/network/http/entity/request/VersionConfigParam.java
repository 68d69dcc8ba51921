/*
 * Gson model whose int field defaults to 1 and whose "screampic" string defaults to ""; these
 * defaults remain when the JSON omits either key.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionConfigParam {
    @SerializedName("importdouban")
    @Expose
    public int importdouban = 1;

    @SerializedName("screampic")
    @Expose
    public String screampic = "";
}

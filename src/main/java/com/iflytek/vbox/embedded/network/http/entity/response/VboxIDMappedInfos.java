/*
 * Pairs a vboxid with a mappedid as both arrive in one reply entry.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VboxIDMappedInfos {
    @Expose
    @SerializedName("vboxid")
    public String vboxid;
    @Expose
    @SerializedName("mappedid")
    public String mappedid;
}

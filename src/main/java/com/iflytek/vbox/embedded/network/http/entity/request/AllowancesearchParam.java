/*
 * Gson body of two String keys, mapid and type, both set by the only constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllowancesearchParam {
    @SerializedName("mapid")
    @Expose
    public String mapid;

    @SerializedName("type")
    @Expose
    public String type;

    public AllowancesearchParam(String mapid, String type) {
        this.mapid = mapid;
        this.type = type;
    }
}

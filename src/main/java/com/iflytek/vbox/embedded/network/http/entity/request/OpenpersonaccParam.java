/*
 * Wraps one mapid string as the JSON body; the longer form of QrycalllogParam sends the same key.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenpersonaccParam {
    @SerializedName("mapid")
    @Expose
    public String mapid;

    public OpenpersonaccParam(String mapid) {
        this.mapid = mapid;
    }
}

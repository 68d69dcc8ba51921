/*
 * Gson body with a single sessiontype key, set by the constructor and sent as given.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CutssessionDelParam {
    @SerializedName("sessiontype")
    @Expose
    public String sessiontype;

    public CutssessionDelParam(String sessiontype) {
        this.sessiontype = sessiontype;
    }
}

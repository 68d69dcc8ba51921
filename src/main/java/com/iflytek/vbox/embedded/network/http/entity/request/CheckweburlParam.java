/*
 * Gson body with one key, weburl, set from the constructor and sent as given.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckweburlParam {
    @SerializedName("weburl")
    @Expose
    public String weburl;

    public CheckweburlParam(String weburl) {
        this.weburl = weburl;
    }
}

/*
 * Wraps a single id, written by Gson under the key id, as a request param.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioRankParams {
    @SerializedName("id")
    @Expose
    public String id;

    public RadioRankParams(String id) {
        this.id = id;
    }
}

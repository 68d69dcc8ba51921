/*
 * Sends a type and a version under the keys type and version; both are strings, so the version
 * goes out as text, not a number.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetsharepromptParam {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("version")
    @Expose
    public String version;

    public GetsharepromptParam(String type, String version) {
        this.type = type;
        this.version = version;
    }
}

/*
 * Request body with one "bannerType" key, camel-cased on the wire unlike the lowercase keys of the
 * other requests.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetbannerParam {
    @SerializedName("bannerType")
    @Expose
    public String bannerType;

    public GetbannerParam(String bannerType) {
        this.bannerType = bannerType;
    }


}

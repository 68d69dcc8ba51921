/*
 * Request body carrying the given tags string under the "tags" key, assigned once by the
 * constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GettagscloumnresinfoParam {
    @SerializedName("tags")
    @Expose
    public String tags;

    public GettagscloumnresinfoParam(String tags) {
        this.tags = tags;
    }


}

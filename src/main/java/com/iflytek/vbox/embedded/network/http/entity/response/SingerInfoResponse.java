/*
 * The outermost layer of the singer reply: result holds a SingerInfoResult, which nests data and
 * then singers.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingerInfoResponse {
    @Expose
    @SerializedName("result")
    public SingerInfoResult result;
}

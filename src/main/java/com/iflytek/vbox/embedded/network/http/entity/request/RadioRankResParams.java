/*
 * Pairs a sign value with a rank id as a request param; Gson writes them as sign and rankid, both
 * given by the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioRankResParams {
    @SerializedName("sign")
    @Expose
    public String sign;

    @SerializedName("rankid")
    @Expose
    public String rankid;

    public RadioRankResParams(String sign, String rankid) {
        this.sign = sign;
        this.rankid = rankid;
    }
}

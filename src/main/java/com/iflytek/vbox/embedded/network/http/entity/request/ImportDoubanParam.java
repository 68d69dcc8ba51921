/*
 * Request body with "uid" and "appticket"; the constructor's userid argument becomes uid and its
 * appticket argument becomes mAppticket.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImportDoubanParam {
    public ImportDoubanParam(String userid, String appticket) {
        this.uid = userid;
        this.mAppticket = appticket;
    }

    @SerializedName("uid")
    @Expose
    public String uid;

    @SerializedName("appticket")
    @Expose
    public String mAppticket;



}

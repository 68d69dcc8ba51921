/*
 * Sends an app id and a status string as a request param, apart from the app id the shared base
 * already carries.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatememberkeystatusParam {
    @SerializedName("appid")
    @Expose
    public String appid;

    @SerializedName("status")
    @Expose
    public String status;

    public UpdatememberkeystatusParam(String appid, String status) {
        this.appid = appid;
        this.status = status;
    }
}

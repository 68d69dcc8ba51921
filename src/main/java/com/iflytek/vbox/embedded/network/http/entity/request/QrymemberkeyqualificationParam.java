/*
 * Sends appid and mac as two strings under those keys; the constructor stores both unchanged and
 * does no format check on mac.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrymemberkeyqualificationParam {
    @SerializedName("appid")
    @Expose
    public String appid;

    @SerializedName("mac")
    @Expose
    public String mac;

    public QrymemberkeyqualificationParam(String appid, String mac) {
        this.appid = appid;
        this.mac = mac;
    }
}

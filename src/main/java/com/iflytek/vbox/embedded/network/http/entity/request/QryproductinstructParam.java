/*
 * Queries product instructions in one of two shapes. One constructor sets only presetname; the
 * other sets piid, platformname, deviceid and appid and leaves presetname null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryproductinstructParam {
    @SerializedName("presetname")
    @Expose
    public String presetname;

    @SerializedName("piid")
    @Expose
    public String piid;

    @SerializedName("platformname")
    @Expose
    public String platformname;

    @SerializedName("deviceid")
    @Expose
    public String deviceid;

    @SerializedName("appid")
    @Expose
    public String appid;

    /**
     * Preset form: piid, platformname, deviceid and appid stay null.
     */
    public QryproductinstructParam(String presetname) {
        this.presetname = presetname;
    }

    public QryproductinstructParam(String piid, String platformname, String deviceid, String appid) {
        this.piid = piid;
        this.platformname = platformname;
        this.deviceid = deviceid;
        this.appid = appid;
    }
}

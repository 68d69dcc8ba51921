/*
 * Asks for device status by one deviceid and a devicelist of ids; the list is kept by reference,
 * and a null list stays null rather than empty.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QrydevicestatusParam {
    @SerializedName("deviceid")
    @Expose
    public String deviceid;

    @SerializedName("devicelist")
    @Expose
    public List<String> devicelist;

    public QrydevicestatusParam(String deviceid, List<String> devicelist) {
        this.deviceid = deviceid;
        this.devicelist = devicelist;
    }
}

/*
 * Device app record with bizid, appid and publishver strings, parsed on its own through the token
 * below or nested inside GetDeviceAppResult.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class DeviceAppInfo {
    @Expose
    @SerializedName("bizid")
    public String bizid;
    @Expose
    @SerializedName("appid")
    public String appid;
    @Expose
    @SerializedName("publishver")
    public String publishver;


    /**
     * All three fields start as empty strings, so keys absent from the JSON read as empty rather
     * than null.
     */
    public DeviceAppInfo() {
        bizid = "";
        appid = "";
        publishver = "";
    }


    public static final TypeToken<ResponseEntity<DeviceAppInfo>> getTypeToken() {
        return new TypeToken<ResponseEntity<DeviceAppInfo>>() {
        };
    }
}

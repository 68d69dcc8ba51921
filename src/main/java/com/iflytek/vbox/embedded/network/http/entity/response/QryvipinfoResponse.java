/*
 * Reads the hardware id under the camel-case key hardPid, a list of ViprespInfo entries and a
 * BaseVipInfo object.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QryvipinfoResponse {
    @Expose
    @SerializedName("hardPid")
    public String hardPid;
    @Expose
    @SerializedName("vipinfos")
    public List<ViprespInfo> vipinfos;
    @Expose
    @SerializedName("baseVipInfo")
    public BaseVipInfo baseVipInfo;

    /**
     * A new TypeToken on each call keeps ResponseEntity<QryvipinfoResponse> intact for Gson.
     */
    public static final TypeToken<ResponseEntity<QryvipinfoResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryvipinfoResponse>>() {
        };
    }
}

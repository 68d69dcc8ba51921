/*
 * Payload reporting ipaddress, ssid and updateTime, all kept as strings.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetVboxIpResult {
    @Expose
    @SerializedName("ipaddress")
    public String ipaddress;
    @Expose
    @SerializedName("ssid")
    public String Ssid;
    /**
     * The key is the mixed-case updateTime; SerializedName matching is case-sensitive, so only
     * that exact spelling fills this field.
     */
    @Expose
    @SerializedName("updateTime")
    public String updateTime;


    public static final TypeToken<ResponseEntity<GetVboxIpResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetVboxIpResult>>() {
        };
    }
}

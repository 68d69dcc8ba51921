/*
 * Holds three strings read from JSON: a vip flag, a type and a vip channel. Their keys are in
 * camelCase, unlike most of the others here.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseVipInfo {
    @Expose
    @SerializedName("vipFlag")
    public String vipFlag;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("vipChannel")
    public String vipChannel;
}

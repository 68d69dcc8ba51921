/*
 * Request body that Gson maps to the keys "type", "channelid", "province" and "city", with all
 * four set by the constructor.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushBindRequest {
    @Expose
    @SerializedName("type")
    public String type = "";
    @Expose
    @SerializedName("channelid")
    public String channelId = ""; // 通道ID
    @Expose
    @SerializedName("province")
    public String province = ""; // 省份
    @Expose
    @SerializedName("city")
    public String city = ""; // 城市

    /**
     * Arguments are stored as given, so a null passed here replaces the empty-string default.
     */
    public PushBindRequest(String type, String channelId, String province, String city) {
        this.type = type;
        this.channelId = channelId;
        this.province = province;
        this.city = city;
    }
}

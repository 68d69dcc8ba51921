/*
 * Gson model of a device user; @SerializedName maps the lowercase JSON keys to these fields. Each
 * field starts as "", so a key absent from the JSON leaves "" rather than null.
 */
package com.solvirio.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUserInfo {

    @Expose
    @SerializedName(value = "userid")
    public String userId = "";
    @Expose
    @SerializedName(value = "vboxid")
    public String vboxId = "";
    @Expose
    @SerializedName(value = "username")
    public String userName = "";
    @Expose
    @SerializedName(value = "imei")
    public String imei = "";
    @Expose
    @SerializedName(value = "type")
    public String type = "";


}

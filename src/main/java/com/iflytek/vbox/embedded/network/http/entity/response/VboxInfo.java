/*
 * A speaker with camel-case keys (vboxId, appId, bizId, typeCode), unlike the lowercase keys of
 * VboxDetaiList, so one JSON shape cannot fill both.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VboxInfo {
    @Expose
    @SerializedName("vboxId")
    public String vboxId;
    @Expose
    @SerializedName("sn")
    public String sn;
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("appId")
    public String appId;
    @Expose
    @SerializedName("bizId")
    public String bizId;
    @Expose
    @SerializedName("typeCode")
    public String typeCode;
}

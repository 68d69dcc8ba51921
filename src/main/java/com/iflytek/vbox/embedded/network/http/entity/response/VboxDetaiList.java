/*
 * One bound speaker: its serial, id, nickname, app and business ids, published version and a mode
 * number, which is the only field that is not a string.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A speaker bound to the account: vbox is its serial number, vboxid its id on the back end.
 */
public class VboxDetaiList implements Serializable {
    @Expose
    @SerializedName("vbox")
    public String vbox;
    @Expose
    @SerializedName("vboxid")
    public String vboxid;
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("appid")
    public String appid;
    @Expose
    @SerializedName("bizid")
    public String bizid;
    @Expose
    @SerializedName("publishver")
    public String publishver;
    /**
     * An int, so a reply without mode leaves 0 here, not null.
     */
    @Expose
    @SerializedName("mode")
    public int mode;
}

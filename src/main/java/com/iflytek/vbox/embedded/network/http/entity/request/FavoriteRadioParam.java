/*
 * Request body of three strings whose field names differ from their keys: mVboxName is sent as
 * "vboxphysicaladdress" and mImei as "imei".
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteRadioParam {
    @SerializedName("vboxphysicaladdress")
    @Expose
    public String mVboxName = "";

    @SerializedName("imei")
    @Expose
    public String mImei = "";

    @SerializedName("appticket")
    @Expose
    public String appticket = "";


    /**
     * A null argument replaces the "" default, and default Gson settings then drop that key from
     * the JSON.
     */
    public FavoriteRadioParam(String mVboxName, String mImei, String appticket) {
        this.mVboxName = mVboxName;
        this.mImei = mImei;
        this.appticket = appticket;
    }
}

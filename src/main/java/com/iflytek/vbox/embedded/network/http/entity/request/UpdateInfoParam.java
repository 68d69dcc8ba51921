/*
 * Request body with three package-private strings and a nested UseAreaInfoParam, keyed "vboxAddr",
 * "versionNo", "versionFlag" and "useareainfo".
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfoParam {

    @SerializedName("vboxAddr")
    @Expose
    String VboxAddr;

    @SerializedName("versionNo")
    @Expose
    String VersionNo;

    @SerializedName("versionFlag")
    @Expose
    String VersionFlag;

    @SerializedName("useareainfo")
    @Expose
    UseAreaInfoParam UseareaInfo;

    /**
     * Only vboxAddr differs from its field name; the other parameters shadow their fields, so each
     * "this" is needed or those fields would stay null.
     */
    public UpdateInfoParam(String vboxAddr, String VersionNo, String VersionFlag, UseAreaInfoParam UseareaInfo) {
        this.VboxAddr = vboxAddr;
        this.VersionNo = VersionNo;
        this.VersionFlag = VersionFlag;
        this.UseareaInfo = UseareaInfo;
    }
}

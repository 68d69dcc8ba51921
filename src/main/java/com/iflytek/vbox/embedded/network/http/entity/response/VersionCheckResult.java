/*
 * Version check payload with an int updateflag and nested updateinfo; with no constructor,
 * UpdateFlag is 0 and UpdateInfo null when their keys are missing.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckResult {
    @Expose
    @SerializedName("updateflag")
    public int UpdateFlag;
    @Expose
    @SerializedName("updateinfo")
    public UpdateInfoResult UpdateInfo;
}

/*
 * Update details with versionno, descinfo and a list of UpdateFile entries, nested in
 * VersionCheckResult.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateInfoResult {
    @Expose
    @SerializedName("versionno")
    public String VersionNo;
    @Expose
    @SerializedName("descinfo")
    public String Descinfo;
    @Expose
    @SerializedName("updatefilelist")
    public List<UpdateFile> UpdateFileList;

    /**
     * Only the two strings get defaults; UpdateFileList stays null when updatefilelist is absent.
     */
    public UpdateInfoResult (){
        VersionNo = "";
        Descinfo = "";
    }
}

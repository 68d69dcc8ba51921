/*
 * Describes one update file with an int clientType, an updateurl and a fileMd5 string; it is the
 * element type of UpdateInfoResult's list.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFile {
    @Expose
    @SerializedName("clientType")
    public int ClientType;
    @Expose
    @SerializedName("updateurl")
    public String UpdateUrl;
    @Expose
    @SerializedName("fileMd5")
    public String FileMd5;
}

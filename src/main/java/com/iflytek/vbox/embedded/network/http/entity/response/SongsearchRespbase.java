/*
 * Gson reads all four fields as strings, status included, unlike the boolean Status in
 * RespBaseResult.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of a search service answer; returncode "000000" means success.
 */
public class SongsearchRespbase {
    @Expose
    @SerializedName("returncode")
    public String returncode;
    @Expose
    @SerializedName("returndesc")
    public String returndesc;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("mssessionid")
    public String mssessionid;
}

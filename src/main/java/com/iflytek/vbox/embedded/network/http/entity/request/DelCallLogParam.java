/*
 * Holds the body of a call-log delete request; Gson writes the two strings under the keys delids
 * and delmode, exactly as the constructor receives them.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DelCallLogParam {
    @SerializedName("delids")
    @Expose
    public String delids;

    @SerializedName("delmode")
    @Expose
    public String delmode;

    public DelCallLogParam(String delids, String delmode) {
        this.delids = delids;
        this.delmode = delmode;
    }
}

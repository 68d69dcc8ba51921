/*
 * Gson request body of three string fields, serialized as "type", "needvboxinfo" and "vboxid", all
 * set together by the constructor. @Expose keeps them when Gson writes only exposed fields.
 */
package com.solvirio.android.call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the back end for this client's call-service id and credentials, and those of the user's speakers
 * (qrymappedid).
 */
public class CallMapParam {
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("needvboxinfo")
    @Expose
    public String needVboxInfo;
    @SerializedName("vboxid")
    @Expose
    public String vboxId;

    public CallMapParam(String type, String needVboxInfo, String vboxId) {
        this.type = type;
        this.needVboxInfo = needVboxInfo;
        this.vboxId = vboxId;
    }
}

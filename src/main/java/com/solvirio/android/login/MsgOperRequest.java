/*
 * Request body that Gson serializes under the keys "type" and "msgids", pairing an operation type
 * with a string of message ids.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgOperRequest {
    @Expose
    @SerializedName("type")
    public String type = "";
    @Expose
    @SerializedName("msgids")
    public String msgIds = ""; // 消息id集合

    public MsgOperRequest(String type, String msgIds) {
        this.type = type;
        this.msgIds = msgIds;
    }
}

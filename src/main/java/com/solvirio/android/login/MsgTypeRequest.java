/*
 * Request body that Gson serializes under the keys "type" and "msgtype", carrying an operation
 * type together with a message type value.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgTypeRequest {
    @Expose
    @SerializedName("type")
    public String type = "";
    @Expose
    @SerializedName("msgtype")
    public String msgType = ""; // 消息类型

    public MsgTypeRequest(String type, String msgType) {
        this.type = type;
        this.msgType = msgType;
    }
}

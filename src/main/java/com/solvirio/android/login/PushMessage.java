/*
 * Gson model of one pushed message, also used as the entry type of the user message list. Gson
 * builds it through the no-arg constructor, so a key absent from the JSON keeps its field default.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @Expose
    @SerializedName("pid")
    public String pid = "";
    @Expose
    @SerializedName("msgid")
    public String msgId = "";
    @Expose()
    @SerializedName("title")
    public String title = "";
    @Expose
    @SerializedName("content")
    public String content = "";
    @Expose
    @SerializedName("msgtype")
    public String msgType = "";
    @Expose
    @SerializedName("msgflag")
    public String msgFlag = ""; // 消息标记，比如网页链接
    @Expose
    @SerializedName("source")
    public String source = "1";
    @Expose()
    @SerializedName("time")
    public String time = "";
    @Expose()
    @SerializedName("status")
    public String status = "0"; // 消息处理状态，0为未处理

    /**
     * Any status other than "0", compared case-insensitively, counts as handled. For example, both
     * "1" and "" return true.
     */
    public boolean isHandled() {
        return !status.equalsIgnoreCase("0");
    }
}

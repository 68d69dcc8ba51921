/*
 * Stand-in for the push SDK's client (com.iflytek.pushclient; its push server can't be had here): a push message, read from
 * the JSON text it travels as.
 */
package com.iflytek.pushclient.data;

import com.google.gson.Gson;

public class PushMessage {
    public String msgId;
    public String appId;
    public String title;
    public String summary;
    public String content;
    public String extraContent;
    public String actionType;
    public String actionContent;
    public long recvTime;

    /** The message, or null when the text is empty or not a message. */
    public static PushMessage parse(String text) {
        try {
            return new Gson().fromJson(text, PushMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Works both ways: Gson parses incoming notices through the token, and the int constructor builds
 * an outgoing one that sets only type.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * A notice from or to the speaker; type tells what happened (e.g. 5 contacts, 7 settings changed).
 */
public class Notification {

    @SerializedName("type")
    @Expose
    public int type;

    /**
     * Stays null unless sent or set, and what it holds depends on type.
     */
    @SerializedName("addition")
    @Expose
    public String addition;

    public Notification() {
    }

    public Notification(int type) {
        this.type = type;
    }

    public static TypeToken<BaseResultResponse<Notification>> getTypeToken() {
        return new TypeToken<BaseResultResponse<Notification>>() {
        };
    }
}

/*
 * Request body holding one "pid" value, which the constructor sets and Gson serializes under that
 * key.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushInfoRequest {
    @Expose
    @SerializedName("pid")
    public String pid = "";

    public PushInfoRequest(String pid) {
        this.pid = pid;
    }
}

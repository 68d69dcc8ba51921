/*
 * Response payload for the push on/off setting, read from "isopen", with a TypeToken factory so
 * Gson can parse the wrapped ResponseEntity.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class PushSwitch {
    @Expose
    @SerializedName("isopen")
    public String open = ""; // 是否开启推送功能

    public static final TypeToken<ResponseEntity<PushSwitch>> getTypeToken() {
        return new TypeToken<ResponseEntity<PushSwitch>>() {
        };
    }

    /**
     * The empty default, kept when the key is absent, makes this return false.
     */
    public boolean isOpen() {
        return this.open.equalsIgnoreCase("1");
    }
}

// “1”为打开，其他均为关闭

/*
 * Gson fills state and name under those keys, and getTypeToken gives the full reply type so the
 * result parses as a BluetoothState.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Whether the speaker's Bluetooth is on (state 0 off) and its name.
 */
public class BluetoothState {

    @SerializedName("state")
    @Expose
    public int state;

    @SerializedName("name")
    @Expose
    public String name;

    public static TypeToken<BaseResultResponse<BluetoothState>> getTypeToken() {
        return new TypeToken<BaseResultResponse<BluetoothState>>() {
        };
    }
}

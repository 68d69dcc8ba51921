/*
 * Serializable with a fixed serial version; Gson fills name, type and state under the same keys.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Bluetooth device the speaker knows: name, type and connection state (2 connected).
 */
public class BluetoothDeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("state")
    @Expose
    public int state;
}

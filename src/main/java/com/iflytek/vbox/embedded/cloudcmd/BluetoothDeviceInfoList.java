/*
 * Gson fills both device lists, the connection state and a time stamp; a list absent from the JSON
 * stays null.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The speaker's paired and found Bluetooth devices and its connection state.
 */
public class BluetoothDeviceInfoList {

    @SerializedName("paireddevices")
    @Expose
    public List<BluetoothDeviceInfo> paireddevices;

    @SerializedName("availabledevices")
    @Expose
    public List<BluetoothDeviceInfo> availabledevices;

    @SerializedName("connectstate")
    @Expose
    public int connectstate;

    @SerializedName("time")
    @Expose
    public long time;

    /**
     * Token for parsing a whole reply whose result is this list.
     */
    public static TypeToken<BaseResultResponse<BluetoothDeviceInfoList>> getTypeToken() {
        return new TypeToken<BaseResultResponse<BluetoothDeviceInfoList>>() {
        };
    }
}

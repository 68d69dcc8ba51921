/*
 * Declares no fields, so Gson keeps none of the result's content; getTypeToken supplies the
 * generic reply type.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.reflect.TypeToken;

/**
 * The speaker's detailed Bluetooth state.
 */
public class BluetoothDetailState {

    public static TypeToken<BaseResultResponse<BluetoothDetailState>> getTypeToken() {
        return new TypeToken<BaseResultResponse<BluetoothDetailState>>() {
        };
    }
}

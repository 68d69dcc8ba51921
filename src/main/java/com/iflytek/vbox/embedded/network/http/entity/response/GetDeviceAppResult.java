/*
 * Wraps one DeviceAppInfo under the key deviceappinfo; Gson builds the nested object through its
 * no-argument constructor, so its string defaults apply.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetDeviceAppResult {
    @Expose
    @SerializedName("deviceappinfo")
    public DeviceAppInfo deviceappinfo;


    /**
     * Token for the ResponseEntity wrapper around this payload.
     */
    public static final TypeToken<ResponseEntity<GetDeviceAppResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetDeviceAppResult>>() {
        };
    }
}

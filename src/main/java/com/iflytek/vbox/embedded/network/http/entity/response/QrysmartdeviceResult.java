/*
 * Gson fills up to seven device lists, one per maker key, all of the same DeviceInfo type. A maker
 * missing from the reply leaves its list null rather than empty, so each list must be checked
 * before it is iterated; only the key tells the makers apart.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.DeviceInfo;

import java.util.List;

/**
 * The smart-home devices of the account, one list per maker.
 */
public class QrysmartdeviceResult {
    /**
     * Adding a maker means adding a field with its own key here, as nothing maps keys to lists
     * dynamically.
     */
    @Expose
    @SerializedName("jddeviceinfos")
    public List<DeviceInfo> jddeviceinfos;
    @Expose
    @SerializedName("mideviceinfos")
    public List<DeviceInfo> mideviceinfos;
    @Expose
    @SerializedName("bodeviceinfos")
    public List<DeviceInfo> bodeviceinfos;
    @Expose
    @SerializedName("sedeviceinfos")
    public List<DeviceInfo> sedeviceinfos;
    @Expose
    @SerializedName("broadlinkdeviceinfos")
    public List<DeviceInfo> broadlinkdeviceinfos;
    @Expose
    @SerializedName("kohlerdeviceinfos")
    public List<DeviceInfo> kohlerdeviceinfos;
    @Expose
    @SerializedName("hongyideviceinfos")
    public List<DeviceInfo> hongyideviceinfos;

    /**
     * Returns a new token so Gson parses the wrapper with this class as its type argument.
     */
    public static final TypeToken<ResponseEntity<QrysmartdeviceResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QrysmartdeviceResult>>() {
        };
    }
}

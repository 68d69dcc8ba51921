/*
 * Wraps a WifiInfo list as one object whose single @Expose field Gson can serialize.
 */
package com.iflytek.utils.wifi;

import com.google.gson.annotations.Expose;

import java.util.List;

public class WifiInfoList {
    @Expose
    public List<WifiInfo> wifiInfoList;

    public WifiInfoList(List<WifiInfo> wifiInfoList) {
        super();
        this.wifiInfoList = wifiInfoList;
    }
}

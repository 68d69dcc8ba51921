/*
 * Nests a LocationPoiInfo under the key poiinfo, so the place's fields serialize as an inner JSON
 * object rather than at the top level.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevicePoiParams {
    @SerializedName("poiinfo")
    @Expose
    public LocationPoiInfo poiinfo;

    public DevicePoiParams(LocationPoiInfo poiinfo) {
        this.poiinfo = poiinfo;
    }
}

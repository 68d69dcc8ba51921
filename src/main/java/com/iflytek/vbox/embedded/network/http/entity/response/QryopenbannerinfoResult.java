/*
 * Receives banner entries as OpenBannerInfo objects from the openbannerinfos array; the list is
 * null when the key is absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenBannerInfo;

import java.util.List;

public class QryopenbannerinfoResult {
    @Expose
    @SerializedName("openbannerinfos")
    public List<OpenBannerInfo> openbannerinfos;

    /**
     * Gives Gson the generic wrapper type, which a class literal could not express.
     */
    public static final TypeToken<ResponseEntity<QryopenbannerinfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryopenbannerinfoResult>>() {
        };
    }
}

/*
 * Request parameters: an app id and the list of Vipreqinfo entries to ask about, both set by the
 * constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QryvipinfoParam {
    @Expose
    @SerializedName("appid")
    public String appid;
    @Expose
    @SerializedName("vipreqinfos")
    public List<Vipreqinfo> vipreqinfos;

    /**
     * Stores the given list reference as it is, so later changes to that list show up when this
     * object is serialized.
     */
    public QryvipinfoParam(String appid, List<Vipreqinfo> vipreqinfos) {
        this.appid = appid;
        this.vipreqinfos = vipreqinfos;
    }
}

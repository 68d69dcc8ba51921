/*
 * Holds a call-log query in two shapes. The three-argument constructor sets iunqry, iqrysmstyp and
 * ipulltyp and leaves mapid and icalltyp null; the five-argument one sets all five.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrycalllogParam {
    @SerializedName("iunqry")
    @Expose
    public String iunqry;

    @SerializedName("iqrysmstyp")
    @Expose
    public String iqrysmstyp;

    @SerializedName("mapid")
    @Expose
    public String mapid;

    @SerializedName("ipulltyp")
    @Expose
    public String ipulltyp;

    @SerializedName("icalltyp")
    @Expose
    public String icalltyp;

    public QrycalllogParam(String iunqry, String iqrysmstyp, String ipulltyp) {
        this.iunqry = iunqry;
        this.iqrysmstyp = iqrysmstyp;
        this.ipulltyp = ipulltyp;
    }

    /**
     * All arguments are strings in field order, with mapid third and icalltyp last, so swapping
     * any two still compiles.
     */
    public QrycalllogParam(String iunqry, String iqrysmstyp, String mapid, String ipulltyp, String icalltyp) {
        this.iunqry = iunqry;
        this.iqrysmstyp = iqrysmstyp;
        this.mapid = mapid;
        this.ipulltyp = ipulltyp;
        this.icalltyp = icalltyp;
    }
}

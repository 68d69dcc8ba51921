/*
 * Holds one component of the radio store page: its column ids, display type and radio source, plus
 * optional parts for configuration, banners, a radio list, sub-columns and live broadcasts. Any
 * part whose key is absent stays null, so readers must check each one. It is Serializable, which
 * requires every nested part to be Serializable too.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A component of the radio store page.
 */
public class RadioCompResInfo implements Serializable {
    @Expose
    @SerializedName("columntype")
    public String columntype;
    @Expose
    @SerializedName("columnno")
    public String columnno;
    @Expose
    @SerializedName("columnname")
    public String columnname;
    @Expose
    @SerializedName("displaytype")
    public String displaytype;
    @Expose
    @SerializedName("radiosource")
    public String radiosource;
    /**
     * Reuses the nested ColumnConfig and RadioListInfo types of CompResInfo, so their JSON shape
     * is shared with that class.
     */
    @Expose
    @SerializedName("columnconfig")
    public CompResInfo.ColumnConfig columnconfig;
    @Expose
    @SerializedName("bannerlistinfo")
    public BannerList bannerlistinfo;
    @Expose
    @SerializedName("radiolistinfo")
    public CompResInfo.RadioListInfo radiolistinfo;
    @Expose
    @SerializedName("columninfolist")
    public ColumninfoResult columninfolist;
    @Expose
    @SerializedName("broadcastlistinfo")
    public BroadcastListInfo broadcastlistinfo;

    /**
     * Wraps the broadcastinfos array so the object under broadcastlistinfo maps to a list of
     * LiveRadioInfo; it is Serializable so the outer component can still be serialized.
     */
    public static class BroadcastListInfo implements Serializable {
        @Expose
        @SerializedName("broadcastinfos")
        public List<LiveRadioInfo> broadcastinfos;
    }
}

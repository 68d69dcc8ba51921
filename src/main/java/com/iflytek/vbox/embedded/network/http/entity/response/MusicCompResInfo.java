/*
 * Mirrors part of CompResInfo and reuses its ColumnConfig and ThemeListInfo, but has no
 * radiolistinfo or columninfolist. The class is Serializable, and Java serialization also needs
 * BannerList and the nested types to be serializable.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A component of the music store page.
 */
public class MusicCompResInfo implements Serializable {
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
    @SerializedName("columnconfig")
    public CompResInfo.ColumnConfig columnconfig;
    @Expose
    @SerializedName("bannerlistinfo")
    public BannerList bannerlistinfo;
    @Expose
    @SerializedName("themelistinfo")
    public CompResInfo.ThemeListInfo themelistinfo;

    /**
     * Sets every field in one step. Because there is no no-argument constructor, Gson creates
     * instances without running this one, so parsed objects hold only the fields present in the
     * JSON.
     */
    public MusicCompResInfo(String columntype, String columnno, String columnname, String displaytype,
                            CompResInfo.ColumnConfig columnconfig, BannerList bannerlistinfo,
                            CompResInfo.ThemeListInfo themelistinfo) {
        this.columntype = columntype;
        this.columnno = columnno;
        this.columnname = columnname;
        this.displaytype = displaytype;
        this.columnconfig = columnconfig;
        this.bannerlistinfo = bannerlistinfo;
        this.themelistinfo = themelistinfo;
    }
}

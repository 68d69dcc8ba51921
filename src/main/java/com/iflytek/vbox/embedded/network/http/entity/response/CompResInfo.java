/*
 * Gson builds one page component from its JSON object, and fields whose keys are absent stay null,
 * so callers check the one they need. The nested ColumnConfig, ThemeListInfo and RadioListInfo are
 * reused by MusicCompResInfo, NoeColumnInfo and NoeColumnInfoResult, so changing them changes
 * those answers too. Every level implements Serializable, which for Java serialization also
 * requires BannerList, Columninfo and RadioInfo to be serializable.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One component of a store page; displaytype picks the layout that shows it.
 */
public class CompResInfo implements Serializable {
    @Expose
    @SerializedName("columnno")
    public String columnno;
    @Expose
    @SerializedName("columntype")
    public String columntype;
    @Expose
    @SerializedName("columnname")
    public String columnname;
    @Expose
    @SerializedName("displaytype")
    public String displaytype;
    @Expose
    @SerializedName("columnconfig")
    public ColumnConfig columnconfig;
    @Expose
    @SerializedName("bannerlistinfo")
    public BannerList bannerlistinfo;
    @Expose
    @SerializedName("themelistinfo")
    public ThemeListInfo themelistinfo;
    @Expose
    @SerializedName("radiolistinfo")
    public RadioListInfo radiolistinfo;
    @Expose
    @SerializedName("columninfolist")
    public ColumninfoResult columninfolist;

    /**
     * The "more" button of a component and the column it opens.
     */
    public static class ColumnConfig implements Serializable {
        @Expose
        @SerializedName("morebtntext")
        public String morebtntext;
        @Expose
        @SerializedName("morecolumnno")
        public String morecolumnno;
        @Expose
        @SerializedName("morecolumntype")
        public String morecolumntype;
        /**
         * Independent of the outer component's displaytype; the two keys are read separately.
         */
        @Expose
        @SerializedName("displaytype")
        public String displaytype;
        @Expose
        @SerializedName("bottomtips")
        public String bottomtips;
    }

    /**
     * Declared as ArrayList rather than List, so Gson creates an ArrayList here and callers can
     * rely on that concrete type.
     */
    public static class ThemeListInfo implements Serializable {
        @Expose
        @SerializedName("columninfos")
        public ArrayList<Columninfo> columninfos;
    }

    public static class RadioListInfo implements Serializable {
        @Expose
        @SerializedName("radioinfos")
        public List<RadioInfo> radioinfos;
    }
}

/*
 * A search reply with a base, counts and a parameter block; the parameter block carries songs, one
 * or several singers and class entries, any of which may be null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the search service. respqrybase's totalsize and pagetotal count all hits and pages.
 */
public class SongsearchResult {
    @Expose
    @SerializedName("respbase")
    public SongsearchRespbase respbase;
    @Expose
    @SerializedName("respqrybase")
    public RespQryBase queryBase;
    @Expose
    @SerializedName("respparam")
    public RespParam respparam;

    /**
     * Separate from ResponseEntity.RespQryBase: these keys are totalsize and pagetotal rather than
     * start and total, and missing ones read as 0.
     */
    public static class RespQryBase {
        @Expose
        @SerializedName("totalsize")
        public int totalsize;
        @Expose
        @SerializedName("pagetotal")
        public int pagetotal;
    }

    /**
     * qareccontent is the cursor a next page is asked with; size is the page size.
     */
    public static class RespParam {
        @Expose
        @SerializedName("qareccontent")
        public String qareccontent;
        @Expose
        @SerializedName("transcontent")
        public String transcontent;
        /**
         * The page size arrives as a string; callers that need a number must parse it and handle
         * text that is not a number.
         */
        @Expose
        @SerializedName("size")
        public String size;
        @Expose
        @SerializedName("songbaseinfolist")
        public Songbaseinfolist songbaseinfolist;
        /**
         * singerinfo maps a single object and singerinfos a list, both of Singerinfo, under two
         * different keys.
         */
        @Expose
        @SerializedName("singerinfo")
        public Singerinfo singerinfo;
        @Expose
        @SerializedName("singerinfos")
        public List<Singerinfo> singerinfos;
        @Expose
        @SerializedName("qaclassinfolist")
        public QaClassInfoList qaclassinfolist;
    }

    /**
     * A wrapper matching the songbaseinfolist.songbaseinfo nesting of the JSON.
     */
    public static class Songbaseinfolist {
        @Expose
        @SerializedName("songbaseinfo")
        public List<Songbaseinfo> songbaseinfo;
    }

    /**
     * A wrapper matching the qaclassinfolist.qaclassinfo nesting of the JSON.
     */
    public static class QaClassInfoList {
        @Expose
        @SerializedName("qaclassinfo")
        public List<QaClassInfo> qaclassinfo;
    }
}

/*
 * Builds the envelope a search is turned into JSON from: a version block, the search body and, for
 * paged searches, a page block. With Gson's default of leaving null fields out, the two-argument
 * constructor yields no reqqrybase at all.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The text a search asks the speech service's search ("doit") with: reqbase names the protocol version,
 * reqparam the search, reqqrybase the page (size and 1-based index) for paged searches.
 */
public class MSCRequestEntity {
    @Expose
    @SerializedName("reqbase")
    public ReqBase base;
    /**
     * Any search body from this package; Gson writes an Object-typed field by the value's runtime
     * type.
     */
    @Expose
    @SerializedName("reqparam")
    public Object param;
    @Expose
    @SerializedName("reqqrybase")
    public QryBase qrybase;

    public MSCRequestEntity(Object param, String ver) {
        this.base = new ReqBase(ver);
        this.param = param;
    }

    public MSCRequestEntity(Object param, String ver, int pageSize, int pageIndex) {
        this(param, ver);
        this.qrybase = new QryBase(pageSize, pageIndex);
    }

    /**
     * Same as the constructor above with the page numbers before the version; both orders build
     * the same object.
     */
    public MSCRequestEntity(Object param, int pageSize, int pageIndex, String ver) {
        this(param, ver, pageSize, pageIndex);
    }

    public static class ReqBase {
        @Expose
        @SerializedName("ver")
        public String ver;

        public ReqBase(String ver) {
            this.ver = ver;
        }
    }

    public static class QryBase {
        @Expose
        @SerializedName("pagesize")
        public int pagesize;
        @Expose
        @SerializedName("pageindex")
        public int pageindex;

        public QryBase(int pagesize, int pageindex) {
            this.pagesize = pagesize;
            this.pageindex = pageindex;
        }
    }
}

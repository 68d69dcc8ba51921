/*
 * Holds the paging values of a list request. The constructor turns a null order into an empty
 * string, so the order key is never null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The paging window of a list request: the first row, how many rows, and the sort order ("asc" or
 * "desc", blank for the server's own order).
 */
public class ReqQryBaseParam {
    /**
     * RequestEntity turns these into the order text with name().toLowerCase(), so DESC becomes
     * "desc".
     */
    public enum ORDERTYPE {
        ASC, DESC
    }

    @SerializedName("start")
    @Expose
    public int Start;

    @SerializedName("limit")
    @Expose
    public int Limit;

    @SerializedName("order")
    @Expose
    public String Order = "";

    public ReqQryBaseParam(int start, int limit, String order) {
        this.Start = start;
        this.Limit = limit;
        this.Order = order == null ? "" : order;
    }
}

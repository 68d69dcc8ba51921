/*
 * A generic reply envelope that Gson fills through the per-result type tokens, such as
 * SongListResult.getTypeToken, which bind T. Callers check isSuccess first, then read Result and
 * QueryBase.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope: base says whether the call worked, querybase carries paging totals, result the
 * payload. rc is set instead of base when the gateway itself refuses the call.
 */
public class ResponseEntity<T> {
    @Expose
    @SerializedName("base")
    public RespBaseResult Base;
    @Expose
    @SerializedName("querybase")
    public RespQryBase QueryBase;
    @Expose
    @SerializedName("result")
    public T Result;
    @Expose
    @SerializedName("rc")
    public String rc;

    /**
     * True only when a base block arrived and its status is true; a reply carrying only rc has
     * Base null, so it counts as failed.
     */
    public boolean isSuccess() {
        return Base != null && Base.Status;
    }

    /**
     * True only for a description with some non-blank text; for example, "  " trims to length 0
     * and gives false.
     */
    public boolean hasReturnDes() {
        return Base != null && Base.Returndesc != null && Base.Returndesc.trim().length() > 0;
    }

    /**
     * Paging of a list reply: Start is the index of the first row, Total the count of all rows.
     */
    public static class RespQryBase {
        @Expose
        @SerializedName("start")
        public int Start;
        @Expose
        @SerializedName("total")
        public int Total;
    }
}

/*
 * Wraps any request object with optional paging.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The text handed to the speech service: a request, and for a paged one its page size and 1-based page.
 */
public class UnderstandRequestWrapper {
    @Expose
    @SerializedName("request")
    public Object request;
    /**
     * Boxed rather than int, so the one-argument constructor leaves both page fields null and Gson
     * by default drops them, where a primitive would always write 0.
     */
    @Expose
    @SerializedName("pagesize")
    public Integer pageSize;
    @Expose
    @SerializedName("page")
    public Integer page;

    public UnderstandRequestWrapper(Object request) {
        this.request = request;
    }

    public UnderstandRequestWrapper(Object request, int pageSize, int page) {
        this.request = request;
        this.pageSize = pageSize;
        this.page = page;
    }
}

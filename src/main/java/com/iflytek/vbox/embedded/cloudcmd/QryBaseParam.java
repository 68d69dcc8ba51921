/*
 * An outgoing paging request: Gson writes start and count as two JSON numbers.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page query: where to start and how many.
 */
public class QryBaseParam {

    @SerializedName("start")
    @Expose
    public int start;

    @SerializedName("count")
    @Expose
    public int count;

    /**
     * No bounds check; negative or zero values are sent exactly as given.
     */
    public QryBaseParam(int start, int count) {
        this.start = start;
        this.count = count;
    }
}

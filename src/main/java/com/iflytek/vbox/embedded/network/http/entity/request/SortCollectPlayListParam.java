/*
 * Sends column ids as a list under columnidlist. The order of the list is the order sent, and the
 * list is kept by reference.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SortCollectPlayListParam {
    @SerializedName("columnidlist")
    @Expose
    public List<String> columnidlist;

    public SortCollectPlayListParam(List<String> columnidlist) {
        this.columnidlist = columnidlist;
    }
}

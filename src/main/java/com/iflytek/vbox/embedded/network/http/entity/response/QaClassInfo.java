/*
 * Gson fills one class of search hits from its type, paging cursor, total and array of hits.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One class of search hits: type is song, album, songlist or radio; rec is the cursor of its next
 * page and count the number of all its hits.
 */
public class QaClassInfo {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("rec")
    public String rec;
    /**
     * An int, 0 when absent, and it may be larger than qaclassitems, which holds only the hits
     * returned.
     */
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("qaclassitems")
    public List<QaClassItem> qaclassitems;
}

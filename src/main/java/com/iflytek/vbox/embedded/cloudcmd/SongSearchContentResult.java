/*
 * A Gson record whose list matches the type onGetSearchContentByVboxResult receives.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;

import java.util.List;

/**
 * What the speaker found for a search.
 */
public class SongSearchContentResult {

    /**
     * A missing key leaves this null rather than empty.
     */
    @SerializedName("qaClassItem")
    @Expose
    public List<QaClassItem> qaClassItem;
}

/*
 * Pairs a category id with a tag id under the JSON keys categoryid and tagid; both are kept as the
 * given strings.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetHimaRadioByNoParam {
    @SerializedName("categoryid")
    @Expose
    public String categoryid;

    @SerializedName("tagid")
    @Expose
    public String tagid;

    public GetHimaRadioByNoParam(String categoryid, String tagid) {
        this.categoryid = categoryid;
        this.tagid = tagid;
    }
}

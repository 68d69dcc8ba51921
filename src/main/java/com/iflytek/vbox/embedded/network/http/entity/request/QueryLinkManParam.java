/*
 * Queries contacts by iqrytype, with an optional keyword. The one-argument constructor leaves
 * keyword null, while the two-argument one sets it.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryLinkManParam {
    @SerializedName("iqrytype")
    @Expose
    public String iqrytype;

    @SerializedName("keyword")
    @Expose
    public String keyword;

    public QueryLinkManParam(String iqrytype) {
        this.iqrytype = iqrytype;
    }

    public QueryLinkManParam(String iqrytype, String keyword) {
        this.iqrytype = iqrytype;
        this.keyword = keyword;
    }
}

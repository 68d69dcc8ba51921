/*
 * Request body sending the constructor's text under "searchcontent"; the assignment needs no
 * "this" because the parameter name differs from SearchContent in case.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongListBySearchContentParam {
    public SongListBySearchContentParam(String searchContent) {
        SearchContent = searchContent;
    }

    @SerializedName("searchcontent")
    @Expose
    public String SearchContent = "";

}

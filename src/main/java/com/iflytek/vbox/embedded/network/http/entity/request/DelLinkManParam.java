/*
 * Wraps one linkman id as the only key of the JSON body, linkmanid, stored exactly as passed.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DelLinkManParam {
    @SerializedName("linkmanid")
    @Expose
    public String linkmanid;

    public DelLinkManParam(String linkmanid) {
        this.linkmanid = linkmanid;
    }
}

/*
 * Wraps a LinkManInfo, a type from the response entity package, as the nested linkmaninfo object
 * of the request body; the constructor stores the reference as given.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;

public class EditLinkManParam {
    @SerializedName("linkmaninfo")
    @Expose
    public LinkManInfo linkmaninfo;

    public EditLinkManParam(LinkManInfo linkmaninfo) {
        this.linkmaninfo = linkmaninfo;
    }
}

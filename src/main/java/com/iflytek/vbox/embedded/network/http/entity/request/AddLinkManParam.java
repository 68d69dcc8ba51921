/*
 * Gson body wrapping a list of LinkManInfo together with a batch flag; the list is serialized as a
 * JSON array under linkmaninfos.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;

import java.util.List;

/**
 * Adds contacts; batchflag is "2" for several at once, "1" for one.
 */
public class AddLinkManParam {
    @SerializedName("linkmaninfos")
    @Expose
    public List<LinkManInfo> linkmaninfos;

    @SerializedName("batchflag")
    @Expose
    public String batchflag;

    /**
     * The list is stored as given, not copied, so the caller's later changes show up if the body
     * is serialized afterwards; batchflag is never checked against the list's size.
     */
    public AddLinkManParam(List<LinkManInfo> linkmaninfos, String batchflag) {
        this.linkmaninfos = linkmaninfos;
        this.batchflag = batchflag;
    }
}

/*
 * Describes an operation on one playlist, rid, for a user, optionally with its media items as a
 * list of ReportSongInfo. The three-argument constructor leaves medias null, and the four-argument
 * one stores the given list.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperuserplaylistresParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("rid")
    @Expose
    public String rid;

    @SerializedName("opertype")
    @Expose
    public String opertype;

    @SerializedName("medias")
    @Expose
    public List<ReportSongInfo> medias;

    public OperuserplaylistresParam(String userid, String rid, String opertype) {
        this.userid = userid;
        this.rid = rid;
        this.opertype = opertype;
    }

    /**
     * The list is not copied, so changes made to it before serialization change what is sent.
     */
    public OperuserplaylistresParam(String userid, String rid, String opertype, List<ReportSongInfo> medias) {
        this.userid = userid;
        this.rid = rid;
        this.opertype = opertype;
        this.medias = medias;
    }
}

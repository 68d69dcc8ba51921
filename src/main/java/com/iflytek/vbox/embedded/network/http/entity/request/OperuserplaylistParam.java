/*
 * Describes an operation on a user's playlist by userid, type and opertype, with an optional sort.
 * The three-argument constructor leaves sort null, while the four-argument one sets it.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperuserplaylistParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("opertype")
    @Expose
    public String opertype;

    @SerializedName("sort")
    @Expose
    public String sort;

    /**
     * Without sort, a Gson instance with default settings leaves that key out.
     */
    public OperuserplaylistParam(String userid, String type, String opertype) {
        this.userid = userid;
        this.type = type;
        this.opertype = opertype;
    }

    public OperuserplaylistParam(String userid, String type, String opertype, String sort) {
        this.userid = userid;
        this.type = type;
        this.opertype = opertype;
        this.sort = sort;
    }
}

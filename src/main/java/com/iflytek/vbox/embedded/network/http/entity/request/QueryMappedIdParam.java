/*
 * Looks up a mapped id from terminalinfo and userid, with an optional personid. The two-argument
 * constructor leaves personid null; the three-argument one sets all three, in the order
 * terminalinfo, userid, personid.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryMappedIdParam {
    @SerializedName("terminalinfo")
    @Expose
    public String terminalinfo;

    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("personid")
    @Expose
    public String personid;

    public QueryMappedIdParam(String terminalinfo, String userid) {
        this.terminalinfo = terminalinfo;
        this.userid = userid;
    }

    public QueryMappedIdParam(String terminalinfo, String userid, String personid) {
        this.terminalinfo = terminalinfo;
        this.userid = userid;
        this.personid = personid;
    }
}

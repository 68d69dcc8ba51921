/*
 * Gson body of four String keys (userid, type, rid and opertype), all set by one constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumncollectParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("rid")
    @Expose
    public String rid;

    @SerializedName("opertype")
    @Expose
    public String opertype;

    /**
     * All four arguments are Strings in declared order; a swap still compiles, so callers must
     * match the positions.
     */
    public ColumncollectParam(String userid, String type, String rid, String opertype) {
        this.userid = userid;
        this.type = type;
        this.rid = rid;
        this.opertype = opertype;
    }
}

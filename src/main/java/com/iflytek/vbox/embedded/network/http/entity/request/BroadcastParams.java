/*
 * Gson body of six String keys, all set together by the one constructor and sent under the same
 * lowercase names.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BroadcastParams {
    @SerializedName("currentplayno")
    @Expose
    public String currentplayno;

    @SerializedName("columnno")
    @Expose
    public String columnno;

    @SerializedName("eqcode")
    @Expose
    public String eqcode;

    @SerializedName("equname")
    @Expose
    public String equname;

    @SerializedName("cateid")
    @Expose
    public String cateid;

    @SerializedName("subid")
    @Expose
    public String subid;

    /**
     * The six arguments are all Strings in declared order; swapping eqcode and equname, for
     * example, still compiles but sends each value under the other's key.
     */
    public BroadcastParams(String currentplayno, String columnno, String eqcode, String equname, String cateid, String subid) {
        this.currentplayno = currentplayno;
        this.columnno = columnno;
        this.eqcode = eqcode;
        this.equname = equname;
        this.cateid = cateid;
        this.subid = subid;
    }
}

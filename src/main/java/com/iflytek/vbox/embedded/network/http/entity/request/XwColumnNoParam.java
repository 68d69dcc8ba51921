/*
 * Carries an eqcode, a column number and a currentplayno as a request param. All three are
 * strings, set by the constructor in that order.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XwColumnNoParam {
    @SerializedName("eqcode")
    @Expose
    public String eqcode;

    @SerializedName("columnno")
    @Expose
    public String columnno;

    @SerializedName("currentplayno")
    @Expose
    public String currentplayno;

    public XwColumnNoParam(String eqcode, String columnno, String currentplayno) {
        this.eqcode = eqcode;
        this.columnno = columnno;
        this.currentplayno = currentplayno;
    }
}

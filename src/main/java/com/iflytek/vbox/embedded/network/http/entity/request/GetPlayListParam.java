/*
 * Sends one column number, as the string key columnno, stored unchanged by the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPlayListParam {
    @SerializedName("columnno")
    @Expose
    public String columnno;

    public GetPlayListParam(String columnno) {
        this.columnno = columnno;
    }
}

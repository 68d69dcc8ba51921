/*
 * Gson body pairing sessiontype with a flag; both Strings are set together by the one constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CutssessionQryParam {
    @SerializedName("sessiontype")
    @Expose
    public String sessiontype;

    @SerializedName("flag")
    @Expose
    public String flag;

    public CutssessionQryParam(String sessiontype, String flag) {
        this.sessiontype = sessiontype;
        this.flag = flag;
    }
}

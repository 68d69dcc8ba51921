/*
 * Carries equno and btype, two strings sent under those keys; unlike GetHimaRadioByNoParam it keys
 * by equno rather than by category and tag.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HimaRadioByNoParam {
    @SerializedName("equno")
    @Expose
    public String equno;

    @SerializedName("btype")
    @Expose
    public String btype;

    public HimaRadioByNoParam(String equno, String btype) {
        this.equno = equno;
        this.btype = btype;
    }
}

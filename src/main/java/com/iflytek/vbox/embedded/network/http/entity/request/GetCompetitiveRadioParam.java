/*
 * Holds a radio list query in two shapes that share only algorithm. One constructor fills the
 * play-position fields currentplayno, columnno and eqcode; the other fills themeflag, paramtype
 * and the two category fields. Whatever a constructor doesn't set stays null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCompetitiveRadioParam {
    @SerializedName("themeflag")
    @Expose
    public String themeflag;

    @SerializedName("paramtype")
    @Expose
    public String paramtype;

    @SerializedName("categorymain")
    @Expose
    public String categorymain;

    @SerializedName("categorysub")
    @Expose
    public String categorysub;

    @SerializedName("algorithm")
    @Expose
    public String algorithm;

    @SerializedName("currentplayno")
    @Expose
    public String currentplayno;

    @SerializedName("columnno")
    @Expose
    public String columnno;

    @SerializedName("eqcode")
    @Expose
    public String eqcode;

    /**
     * Play-position form: themeflag, paramtype, categorymain and categorysub stay null.
     */
    public GetCompetitiveRadioParam(String algorithm, String currentplayno, String columnno, String eqcode) {
        this.algorithm = algorithm;
        this.currentplayno = currentplayno;
        this.columnno = columnno;
        this.eqcode = eqcode;
    }

    /**
     * Category form: currentplayno, columnno and eqcode stay null, and a Gson instance with
     * default settings leaves null fields out, so each form sends only its own keys.
     */
    public GetCompetitiveRadioParam(String themeflag, String paramtype, String categorymain, String categorysub, String algorithm) {
        this.themeflag = themeflag;
        this.paramtype = paramtype;
        this.categorymain = categorymain;
        this.categorysub = categorysub;
        this.algorithm = algorithm;
    }
}

/*
 * Describes the current playback for a live radio request: item, column, equipment code and name,
 * and a numeric type. The shorter constructor leaves algorithm null, while the longer one also
 * sets it.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveRadioParam {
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

    /**
     * An int, so it is always written, even when 0, and can't be left out the way a null string
     * can.
     */
    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("algorithm")
    @Expose
    public String algorithm;

    /**
     * Five-argument form: algorithm stays null.
     */
    public LiveRadioParam(String currentplayno, String columnno, String eqcode, String equname, int type) {
        this.currentplayno = currentplayno;
        this.columnno = columnno;
        this.eqcode = eqcode;
        this.equname = equname;
        this.type = type;
    }

    public LiveRadioParam(String currentplayno, String columnno, String eqcode, String equname, int type, String algorithm) {
        this.currentplayno = currentplayno;
        this.columnno = columnno;
        this.eqcode = eqcode;
        this.equname = equname;
        this.type = type;
        this.algorithm = algorithm;
    }
}

/*
 * One phone number of a contact, with its type and the captain fields, built either by hand or by
 * Gson.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One number of a contact; hascaptain "1" when the number belongs to a speaker that can take calls.
 */
public class TelPhoneInfo implements Serializable {
    @Expose
    @SerializedName("telno")
    public String mTelNo;
    @Expose
    @SerializedName("teltype")
    public String mTelType;
    @Expose
    @SerializedName("hascaptain")
    public String hascaptain;
    @Expose
    @SerializedName("captainid")
    public String captainid;

    /**
     * The arguments run number, type, hascaptain, captainid; swapping two of these strings still
     * compiles but puts values in the wrong fields.
     */
    public TelPhoneInfo(String telno, String teltype, String hascaptain, String captainid) {
        this.mTelNo = telno;
        this.mTelType = teltype;
        this.hascaptain = hascaptain;
        this.captainid = captainid;
    }

    public String getTelno() {
        return mTelNo;
    }

    /**
     * The setter name keeps the field's m prefix, unlike getTelno; both reach mTelNo.
     */
    public void setmTelNo(String telno) {
        this.mTelNo = telno;
    }
}

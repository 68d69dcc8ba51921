/*
 * Gson model of one callee lookup entry. Only mappedId is read, and it becomes the sole invitee in
 * queryCallInfo; the other fields appear only in toString.
 */
package com.solvirio.android.call;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MappedInfo {

    @SerializedName("mappedid")
    @Expose
    public String mappedId;
    @SerializedName("encrvalue")
    @Expose
    public String encrValue;
    @SerializedName("type")
    @Expose
    public String infoType;

    @Override
    public String toString() {
        return "MappedInfo{" +
                "mappedid='" + mappedId + '\'' +
                ", encrvalue='" + encrValue + '\'' +
                ", type='" + infoType + '\'' +
                '}';
    }
}

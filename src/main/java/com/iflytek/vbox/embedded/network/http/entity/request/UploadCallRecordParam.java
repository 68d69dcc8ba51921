/*
 * Uploads call records for one terminal: the terminal id, a list of CallRecordInfo entries and an
 * iatid, all written by Gson. The list is kept by reference, so changes made to it before the body
 * is written go out with it.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;

import java.util.List;

public class UploadCallRecordParam {
    @SerializedName("terminalid")
    @Expose
    public String terminalid;

    @SerializedName("callrecordinfo")
    @Expose
    public List<CallRecordInfo> callrecordinfo;

    @SerializedName("iatid")
    @Expose
    public String iatid;

    public UploadCallRecordParam(String terminalid, List<CallRecordInfo> callrecordinfo, String iatid) {
        this.terminalid = terminalid;
        this.callrecordinfo = callrecordinfo;
        this.iatid = iatid;
    }
}

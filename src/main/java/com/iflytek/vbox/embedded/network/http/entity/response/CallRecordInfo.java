/*
 * Holds one call as strings, so the millisecond values go out as text; for example, starttime
 * "1000" and endtime "61000" come with duration "60000". Gson writes it as an element of
 * UploadCallRecordParam's list.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A call the app made or took, sent to the back end; times and duration in milliseconds.
 */
public class CallRecordInfo {
    @Expose
    @SerializedName("uid")
    public String uid;
    @Expose
    @SerializedName("starttime")
    public String starttime;
    @Expose
    @SerializedName("endtime")
    public String endtime;
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("tono")
    public String tono;
    @Expose
    @SerializedName("calltype")
    public String calltype;
    @Expose
    @SerializedName("type")
    public String type;
}

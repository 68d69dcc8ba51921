/*
 * Filled by Gson. The Java fields carry an m prefix while the JSON keys do not. Only the number
 * and the photo have getters, so other code reads the remaining fields directly.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A call as the back end keeps it; status "1" answered, "2" missed.
 */
public class CallLogInfo {
    @Expose
    @SerializedName("uid")
    public String mUid;
    @Expose
    @SerializedName("tono")
    public String mToNo;
    @Expose
    @SerializedName("toname")
    public String mToName;
    @Expose
    @SerializedName("photo")
    public String mPhoto;
    @Expose
    @SerializedName("starttime")
    public String mStartTime;
    @Expose
    @SerializedName("duration")
    public String mDuration;
    @Expose
    @SerializedName("status")
    public String mStatus;

    public String getToNo() {
        return mToNo;
    }

    public String getPhoto() {
        return mPhoto;
    }
}

/*
 * Request body for a music query with public fields set directly. A caller fills the one it
 * searches by and leaves the rest null, so Gson by default omits them.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A query of the speech service's music search by keyword, song, singer id or singer name.
 */
public class UnderstandRequest {
    @Expose
    @SerializedName("keyword")
    public String keyword;
    @Expose
    @SerializedName("songid")
    public String songId;
    @Expose
    @SerializedName("singerid")
    public String singerId;
    @Expose
    @SerializedName("singer")
    public String singer;
    @Expose
    @SerializedName("userid")
    public String userId;
    @Expose
    @SerializedName("appid")
    public String appId;
}

/*
 * Asks for a user's playlists by userid and imei, with a sort value; all three are strings kept
 * exactly as the constructor receives them, nulls included.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetuserplaylistParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("imei")
    @Expose
    public String imei;

    @SerializedName("sort")
    @Expose
    public String sort;

    public GetuserplaylistParam(String userid, String imei, String sort) {
        this.userid = userid;
        this.imei = imei;
        this.sort = sort;
    }
}

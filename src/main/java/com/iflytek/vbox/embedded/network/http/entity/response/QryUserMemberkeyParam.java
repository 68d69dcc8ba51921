/*
 * Request parameters for a member-key query: app id and name, user id, source id and a third-party
 * token, all set by the one constructor and written by Gson under their own keys.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryUserMemberkeyParam {
    @Expose
    @SerializedName("appid")
    public String appid;
    @Expose
    @SerializedName("userid")
    public String userid;
    @Expose
    @SerializedName("appname")
    public String appname;
    @Expose
    @SerializedName("sourceid")
    public String sourceid;
    /**
     * Its key is camel-case thirdToken, unlike the all lower-case keys of the other fields.
     */
    @Expose
    @SerializedName("thirdToken")
    public String thirdToken;

    /**
     * Five strings taken by position; the compiler cannot catch two of them swapped.
     */
    public QryUserMemberkeyParam(String appid, String userid, String appname, String sourceid, String thirdToken) {
        this.appid = appid;
        this.userid = userid;
        this.appname = appname;
        this.sourceid = sourceid;
        this.thirdToken = thirdToken;
    }
}

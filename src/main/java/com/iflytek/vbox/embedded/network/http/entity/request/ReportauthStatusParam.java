/*
 * Reports the state of an authorization for an open business id and an open id: its type, status
 * and extra info. All five are strings that Gson writes under their own lower-case keys.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportauthStatusParam {
    @SerializedName("openbizid")
    @Expose
    public String openbizid;

    @SerializedName("openid")
    @Expose
    public String openid;

    @SerializedName("authtype")
    @Expose
    public String authtype;

    @SerializedName("authstatus")
    @Expose
    public String authstatus;

    @SerializedName("authinfo")
    @Expose
    public String authinfo;

    /**
     * Assigns the fields in argument order; since all five are strings, the compiler cannot catch
     * two swapped values.
     */
    public ReportauthStatusParam(String openbizid, String openid, String authtype, String authstatus, String authinfo) {
        this.openbizid = openbizid;
        this.openid = openid;
        this.authtype = authtype;
        this.authstatus = authstatus;
        this.authinfo = authinfo;
    }
}

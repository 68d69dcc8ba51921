/*
 * Bundles a user id, a sence value and a speaker id as a request param; Gson writes the second
 * under the key sence, spelled as it stands.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RessortParam {
    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("sence")
    @Expose
    public String sence;

    @SerializedName("vboxid")
    @Expose
    public String vboxid;

    public RessortParam(String userid, String sence, String vboxid) {
        this.userid = userid;
        this.sence = sence;
        this.vboxid = vboxid;
    }
}

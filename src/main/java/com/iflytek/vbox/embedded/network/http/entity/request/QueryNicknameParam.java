/*
 * Request body with "openid" and "acctype" strings, the same pair LoginInParm also sends, set in
 * that order by the constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryNicknameParam {
    @SerializedName("openid")
    @Expose
    public String openid;

    @SerializedName("acctype")
    @Expose
    public String acctype;

    public QueryNicknameParam(String openid, String acctype) {
        this.openid = openid;
        this.acctype = acctype;
    }

}

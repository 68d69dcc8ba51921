/*
 * Request parameters naming a user, a business type and a third-party app id; the constructor sets
 * all three and Gson writes them under the same keys.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryThirdTokenParam {
    @Expose
    @SerializedName("userid")
    public String userid;
    @Expose
    @SerializedName("busitype")
    public String busitype;
    @Expose
    @SerializedName("thirdappid")
    public String thirdappid;

    /**
     * All arguments are strings taken by position, so swapping two of them compiles but sends
     * wrong values.
     */
    public QryThirdTokenParam(String userid, String busitype, String thirdappid) {
        this.userid = userid;
        this.busitype = busitype;
        this.thirdappid = thirdappid;
    }
}

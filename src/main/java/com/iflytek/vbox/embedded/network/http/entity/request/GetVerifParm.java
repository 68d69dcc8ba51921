/*
 * Request body sending "phonenum" and "appticket" together; the constructor takes the phone number
 * first, and swapped arguments would still compile because both are strings.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVerifParm {


    @SerializedName("phonenum")
    @Expose
    public String phonenum;


    @SerializedName("appticket")
    @Expose
    public String appticket;

    public GetVerifParm(String phonenum, String appticket) {
        this.phonenum = phonenum;
        this.appticket = appticket;
    }
}

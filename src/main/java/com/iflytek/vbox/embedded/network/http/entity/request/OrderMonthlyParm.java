/*
 * Request body sending "phonenum", "appticket" and "randomnum" as strings, which the constructor
 * fills in that order.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderMonthlyParm {


    @SerializedName("phonenum")
    @Expose
    public String phonenum;


    @SerializedName("appticket")
    @Expose
    public String appticket;


    @SerializedName("randomnum")
    @Expose
    public String randomnum;

    /**
     * There are no defaults, so a null argument leaves its key null, and default Gson settings
     * then drop it from the JSON.
     */
    public OrderMonthlyParm(String phonenum, String appticket, String randomnum) {
        this.phonenum = phonenum;
        this.appticket = appticket;
        this.randomnum = randomnum;
    }
}

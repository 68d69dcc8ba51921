/*
 * Request body with "physicaladdress" and "appticket", which the constructor takes in that order;
 * neither has a default, so a null argument leaves that field null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginOutParm {

    @SerializedName("physicaladdress")
    @Expose
    public String physicaladdress;


    @SerializedName("appticket")
    @Expose
    public String appticket;

    public LoginOutParm(String physicaladdress, String appticket) {
        this.physicaladdress = physicaladdress;
        this.appticket = appticket;
    }
}

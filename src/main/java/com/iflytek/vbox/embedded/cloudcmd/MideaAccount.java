/*
 * An outgoing Gson record: the constructor fills both fields, and Gson writes them under userName
 * and password.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A home appliance account the speaker signs in to.
 */
public class MideaAccount {

    @SerializedName("userName")
    @Expose
    public String userName;

    @SerializedName("password")
    @Expose
    public String password;

    /**
     * Takes both values as given; by default Gson leaves a null field out of the JSON.
     */
    public MideaAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}

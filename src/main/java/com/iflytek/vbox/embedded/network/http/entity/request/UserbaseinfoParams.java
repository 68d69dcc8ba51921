/*
 * Carries the two values to change. The constructor's first argument goes out as nickname and its
 * second as imgurl, so callers must pass them in that order.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The user's base info to change: nickname (money) and head image address (age), as updateUserbaseinfo names them. */
public class UserbaseinfoParams {
    @SerializedName("nickname")
    @Expose
    public String money;

    @SerializedName("imgurl")
    @Expose
    public String age;

    public UserbaseinfoParams(String money, String age) {
        this.money = money;
        this.age = age;
    }
}

/*
 * A user profile reply that keeps only the nickname, read directly or through getNickname.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {
    @Expose
    @SerializedName("nickname")
    public String nickname;

    public String getNickname() {
        return nickname;
    }
}

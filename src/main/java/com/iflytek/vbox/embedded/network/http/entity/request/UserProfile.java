/*
 * Holds a user's profile as read from JSON: picture address, nickname, open id and type, phone
 * number, token and user id. There is no constructor, so fields absent from the JSON stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("imgurl")
    @Expose
    public String imgurl;

    @SerializedName("nickname")
    @Expose
    public String nickname;

    @SerializedName("openid")
    @Expose
    public String openid;

    @SerializedName("opentype")
    @Expose
    public String opentype;

    @SerializedName("telno")
    @Expose
    public String telno;

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("userid")
    @Expose
    public String userid;
}

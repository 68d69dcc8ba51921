/*
 * A two-way record. The constructor fills all seven values for a request, or Gson parses it
 * through the token below for onGetThirdLoginMsg and the token refresh and expiry callbacks.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * A third-party account signed in on the speaker.
 */
public class ThirdLoginMsg {

    @SerializedName("userid")
    @Expose
    public String userid;

    @SerializedName("openid")
    @Expose
    public String openid;

    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("refreshtoken")
    @Expose
    public String refreshtoken;

    /**
     * A string code; nothing here checks its values.
     */
    @SerializedName("logintype")
    @Expose
    public String logintype;

    @SerializedName("nickname")
    @Expose
    public String nickname;

    @SerializedName("headurl")
    @Expose
    public String headurl;

    /**
     * With no no-argument constructor, Gson builds parsed instances without running this one, so
     * fields missing from the JSON stay null.
     */
    public ThirdLoginMsg(String userid, String openid, String token, String refreshtoken, String logintype, String nickname, String headurl) {
        this.userid = userid;
        this.openid = openid;
        this.token = token;
        this.refreshtoken = refreshtoken;
        this.logintype = logintype;
        this.nickname = nickname;
        this.headurl = headurl;
    }

    public static TypeToken<BaseResultResponse<ThirdLoginMsg>> getTypeToken() {
        return new TypeToken<BaseResultResponse<ThirdLoginMsg>>() {
        };
    }
}

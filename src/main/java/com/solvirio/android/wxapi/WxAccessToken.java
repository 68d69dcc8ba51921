package com.solvirio.android.wxapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信授权返回内容
 */
public class WxAccessToken {
    /**
     * 接口调用凭证
     */
    @Expose
    @SerializedName("access_token")
    public String accessToken = "";

    /**
     * access_token接口调用凭证超时时间
     */
    @Expose
    @SerializedName("expires_in")
    public String expiresIn = "";


    /**
     * 用户刷新access_token
     */
    @Expose
    @SerializedName("refresh_token")
    public String refreshToken = "";


    /**
     * 授权用户唯一标识
     */
    @Expose
    @SerializedName("openid")
    public String openId = "";


    /**
     * 用户授权的作用域
     */
    @Expose
    @SerializedName("scope")
    public String scope = "";

    /**
     * 用户统一标识
     */
    @Expose
    @SerializedName("unionid")
    public String  unionId = "";
}

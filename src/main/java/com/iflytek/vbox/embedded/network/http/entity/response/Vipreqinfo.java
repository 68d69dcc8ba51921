/*
 * Built through the constructor, which sets all three fields; Gson then writes them under the keys
 * type, openid and token.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which membership to look up (type) for which third-party account.
 */
public class Vipreqinfo {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("openid")
    public String openid;
    @Expose
    @SerializedName("token")
    public String token;

    public Vipreqinfo(String type, String openid, String token) {
        this.type = type;
        this.openid = openid;
        this.token = token;
    }
}

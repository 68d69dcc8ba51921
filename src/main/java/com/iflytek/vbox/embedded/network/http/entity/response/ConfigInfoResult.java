/*
 * Payload of the network-service URL response, holding baseurl and uid strings, with a type token
 * for parsing it inside ResponseEntity.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * 网络服务url数据
 */
public class ConfigInfoResult {
    @Expose
    @SerializedName("baseurl")
    public String BaseUrl;
    @Expose
    @SerializedName("uid")
    public String Uid;

    /**
     * The empty-string defaults survive when either key is missing from the JSON, so callers see
     * "" rather than null.
     */
    public ConfigInfoResult() {
        BaseUrl = "";
        Uid = "";
    }


    public static final TypeToken<ResponseEntity<ConfigInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ConfigInfoResult>>() {
        };
    }
}

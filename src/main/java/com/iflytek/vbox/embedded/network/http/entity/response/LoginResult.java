/*
 * Login payload carrying appticket and playreslevel, both as strings.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class LoginResult {
    @Expose
    @SerializedName("appticket")
    public String appticket;

    @Expose
    @SerializedName("playreslevel")
    public String playreslevel;

    /**
     * Both fields start empty, so a response lacking either key yields an empty string instead of
     * null.
     */
    public LoginResult() {
        appticket = "";
        playreslevel = "";
    }


    public static final TypeToken<ResponseEntity<LoginResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<LoginResult>>() {
        };
    }
}

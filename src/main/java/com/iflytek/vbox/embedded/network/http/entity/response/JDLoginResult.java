/*
 * Gson reads the account id and a nested profile whose only field is nickname. jdprofile is null
 * when the answer omits it, so check it before reading nickname.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class JDLoginResult {
    @Expose
    @SerializedName("userid")
    public String userid;
    @Expose
    @SerializedName("jdprofile")
    public JdProfile jdprofile;

    public static class JdProfile {
        @Expose
        @SerializedName("nickname")
        public String nickname;
    }

    public static final TypeToken<ResponseEntity<JDLoginResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<JDLoginResult>>() {
        };
    }
}

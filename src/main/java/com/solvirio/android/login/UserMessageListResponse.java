/*
 * Response payload listing user messages under "usermsginfos", with PushMessage for each entry.
 * The list stays null when the key is absent, and getTypeToken supplies the wrapped generic type.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

import java.util.List;

public class UserMessageListResponse {
    @Expose
    @SerializedName("usermsginfos")
    public List<PushMessage> userMessages;

    public static final TypeToken<ResponseEntity<UserMessageListResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<UserMessageListResponse>>() {
        };
    }
}

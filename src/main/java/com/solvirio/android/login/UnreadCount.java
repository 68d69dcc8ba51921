/*
 * Response payload with two unread counters, "unread" and "bizunread". Being ints, they stay 0
 * when a key is absent, and getTypeToken supplies the wrapped generic type to Gson.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class UnreadCount {
    @Expose
    @SerializedName("unread")
    public int unread;
    @Expose
    @SerializedName("bizunread")
    public int bizUnread;

    public static final TypeToken<ResponseEntity<UnreadCount>> getTypeToken() {
        return new TypeToken<ResponseEntity<UnreadCount>>() {
        };
    }
}

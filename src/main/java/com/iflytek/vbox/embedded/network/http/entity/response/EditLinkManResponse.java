/*
 * Gson reads the two strings of a contact-save answer; getTypeToken gives it the wrapped
 * ResponseEntity type.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * uid of the saved contact; newName, with no uid, when the name was taken and the contact renamed.
 */
public class EditLinkManResponse {
    @Expose
    @SerializedName("uid")
    public String uid;
    /**
     * Null when the key is absent; the outcome is told apart by which of the two fields is set.
     */
    @Expose
    @SerializedName("newName")
    public String newName;

    public static final TypeToken<ResponseEntity<EditLinkManResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<EditLinkManResponse>>() {
        };
    }
}

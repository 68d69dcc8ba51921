/*
 * Read by Gson as the payload of a ResponseEntity. A profile may come as userbaseinfo or as
 * userprofile, and the bound accounts come as userprofiles. Keys absent from the answer leave
 * their fields null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;

import java.util.List;

/**
 * Answer of sign-up, sign-in and binding: the account's profile and the third-party accounts bound
 * to it.
 */
public class AccRegisterResult {
    @Expose
    @SerializedName("userbaseinfo")
    public UserProfile userbaseinfo;
    @Expose
    @SerializedName("userprofile")
    public UserProfile userprofile;
    @Expose
    @SerializedName("userprofiles")
    public List<UserProfile> userprofiles;

    /**
     * The anonymous subclass keeps the full generic type, so Gson can build a ResponseEntity whose
     * payload is this class; each call makes a new token.
     */
    public static final TypeToken<ResponseEntity<AccRegisterResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<AccRegisterResult>>() {
        };
    }
}

/*
 * Has no type token; it pairs a SongsearchRespbase header under respbase with a
 * SingerinfolistResult under respparam.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrysingerinfoResult {
    @Expose
    @SerializedName("respbase")
    public SongsearchRespbase respbase;
    @Expose
    @SerializedName("respparam")
    public SingerinfolistResult respparam;
}

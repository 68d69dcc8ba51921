/*
 * Gson fills title and content from the JSON; no constructor is declared, so a missing key leaves
 * its field null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instruction of a smart device, listed by SmartDeviceInstructActivity: what it does and what to
 * say to the speaker for it.
 */
public class InstructDetail {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("content")
    @Expose
    public String content;
}

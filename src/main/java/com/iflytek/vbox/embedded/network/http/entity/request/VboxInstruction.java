/*
 * Read from JSON with no constructor: an instruction's uuid, title, list of detail lines and isnew
 * flag. Fields missing from the answer stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A voice instruction the speaker learned; isnew ends in "1" while the user has not read it.
 */
public class VboxInstruction {
    @SerializedName("uuid")
    @Expose
    public String uuid;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("details")
    @Expose
    public List<String> details;

    @SerializedName("isnew")
    @Expose
    public String isnew;
}

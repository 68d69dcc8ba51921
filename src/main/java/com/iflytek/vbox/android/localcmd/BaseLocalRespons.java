/*
 * Common part of every speaker answer parsed from JSON; subclasses add the fields one command
 * returns.
 */
package com.iflytek.vbox.android.localcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A speaker's UDP answer to a local command: the command's id and name. */
public class BaseLocalRespons {

    @SerializedName("id")
    @Expose
    public String mId;

    @SerializedName("cmd")
    @Expose
    public String mCmd;
}

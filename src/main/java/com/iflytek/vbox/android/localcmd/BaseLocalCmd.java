/*
 * One JSON command to a speaker in set-up mode, with all four values given at construction.
 */
package com.iflytek.vbox.android.localcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A command sent by UDP to a speaker in set-up mode: an id its answer repeats, the command, the user and its parameters. */
public class BaseLocalCmd {

    /**
     * The speaker echoes this id in its answer, which is how an answer is matched to its command.
     */
    @SerializedName("id")
    @Expose
    public String mId;

    @SerializedName("cmd")
    @Expose
    public String mCmd;

    @SerializedName("userid")
    @Expose
    public String mUserId;

    /**
     * Parameters travel as one string, not a nested object.
     */
    @SerializedName("params")
    @Expose
    public String mParams;

    public BaseLocalCmd(String id, String cmd, String userId, String params) {
        mId = id;
        mCmd = cmd;
        mUserId = userId;
        mParams = params;
    }
}

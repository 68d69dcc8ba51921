/*
 * Common header of every speaker message: Gson fills cmd and the serial from sn, and
 * BaseResultResponse adds the result.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A message from the speaker: the command it answers or announces and the speaker's serial. */
public class BaseResponse {

    @SerializedName("cmd")
    @Expose
    public String cmd;

    @SerializedName("sn")
    @Expose
    public String mSn;
}

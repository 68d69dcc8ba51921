/*
 * Gson fills the three strings from sn, vboxid and userid; the class holds no logic.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A speaker's notice that it was bound: its serial, cloud id and the id of whoever bound it.
 */
public class BindSuccessCmd {

    @SerializedName("sn")
    @Expose
    public String mSn;

    @SerializedName("vboxid")
    @Expose
    public String mVboxid;

    @SerializedName("userid")
    @Expose
    public String mUserId;
}

/*
 * Answer to the Wi-Fi hand-off, adding the sn key to the inherited id and cmd.
 */
package com.iflytek.vbox.android.localcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A speaker's answer to the Wi-Fi details it was sent: its serial. */
public class SendWifiIfoRespons extends BaseLocalRespons {

    @SerializedName("sn")
    @Expose
    public String mSn;
}

/*
 * A Gson record for one setting; lists of these reach onGetSettingInfo.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One named setting of the speaker and its value ("-1" when the speaker doesn't have it).
 */
public class SettingItem {

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * A string even when numeric, so "-1" has to be matched as text.
     */
    @SerializedName("value")
    @Expose
    public String value;
}

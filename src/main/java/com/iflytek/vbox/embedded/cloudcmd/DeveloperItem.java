/*
 * Gson maps each field by its @SerializedName key, and here each key matches its Java field name.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One developer setting of the speaker: name, value (1 on) and whether it is global.
 */
public class DeveloperItem {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("value")
    @Expose
    public int value;

    /**
     * Another int flag rather than a boolean.
     */
    @SerializedName("global")
    @Expose
    public int global;
}

/*
 * Gson target that reads the JSON "result" object into the single RemindEntity held in remind.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemindResponse {

    @SerializedName("result")
    @Expose
    public RemindEntity remind;
}

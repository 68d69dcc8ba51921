/*
 * Gson fills mflag from the reply's result key, and isEvaluationOn turns it into a switch.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A speaker reply whose result is a plain number: a switch (1 on) or a result code. */
public class EvaluationOnOffResponse extends BaseResponse {

    @SerializedName("result")
    @Expose
    public int mflag;

    /**
     * Any value but 1 reads as off, including a missing result, which leaves 0.
     */
    public boolean isEvaluationOn() {
        return mflag == 1;
    }
}

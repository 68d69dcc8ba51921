/*
 * Names one instruction by its id and one device by its devsn for a request; the constructor sets
 * both, and Gson writes them under instructionid and devsn.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceInstrParams {
    @SerializedName("instructionid")
    @Expose
    public String instructionid;

    @SerializedName("devsn")
    @Expose
    public String devsn;

    public VoiceInstrParams(String instructionid, String devsn) {
        this.instructionid = instructionid;
        this.devsn = devsn;
    }
}

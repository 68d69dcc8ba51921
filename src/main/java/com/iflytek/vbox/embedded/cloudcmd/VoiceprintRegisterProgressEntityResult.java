/*
 * Maps one progress report of a voiceprint registration, the step reached and the outcome,
 * together with the voiceprint itself, from JSON through Gson.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Progress of a voiceprint registration on the speaker (registerstate 1 done, 2 or 3 failed).
 */
public class VoiceprintRegisterProgressEntityResult {

    @SerializedName("currentstep")
    @Expose
    public int currentstep;

    @SerializedName("registerstate")
    @Expose
    public int registerstate;

    /**
     * Unlike the other keys, this JSON key is camel-case and must match exactly.
     */
    @SerializedName("voiceprintEntity")
    @Expose
    public VoiceprintEntity voiceprintEntity;
}

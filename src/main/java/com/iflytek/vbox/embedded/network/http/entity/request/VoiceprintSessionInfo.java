/*
 * Combines a list of reply contents with a list of voiceprints under the keys answer and vpdata.
 * It is Serializable, so both element types must be serializable for a filled object to go through
 * Java serialization.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoiceprintSessionInfo implements Serializable {
    @SerializedName("answer")
    @Expose
    public List<CustSessionReplyContent> answer;

    @SerializedName("vpdata")
    @Expose
    public List<VoiceprintInfo> vpdata;

    public VoiceprintSessionInfo(List<CustSessionReplyContent> answer, List<VoiceprintInfo> vpdata) {
        this.answer = answer;
        this.vpdata = vpdata;
    }
}

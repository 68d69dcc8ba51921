/*
 * Describes one voiceprint: its vpid, a name and a list of tags. It is Serializable, so a filled
 * tags list also needs MusicTagInfo to be serializable for Java serialization to succeed.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;

import java.io.Serializable;
import java.util.List;

public class VoiceprintInfo implements Serializable {
    @SerializedName("vpid")
    @Expose
    public String vpid;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("tags")
    @Expose
    public List<MusicTagInfo> tags;

    /**
     * Sets only the vpid; name and tags stay null, for calls that only need to identify the
     * voiceprint.
     */
    public VoiceprintInfo(String vpid) {
        this.vpid = vpid;
    }

    public VoiceprintInfo(String vpid, String name, List<MusicTagInfo> tags) {
        this.vpid = vpid;
        this.name = name;
        this.tags = tags;
    }
}

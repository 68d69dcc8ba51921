/*
 * Maps one registered voiceprint from JSON through Gson, and can also travel by Java
 * serialization, for instance between screens. The two-argument constructor fills id and name, and
 * the setters fill the rest later.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A voiceprint registered on the speaker: its id, the name, music tags and voice of its person.
 */
public class VoiceprintEntity implements Serializable {

    /**
     * Fixed so a serialized instance still reads after compatible field changes; writing one also
     * needs the MusicTagInfo list and TtsInfo to be serializable, or Java serialization throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("tags")
    @Expose
    public List<MusicTagInfo> tags;

    @SerializedName("ttsinfo")
    @Expose
    public TtsInfo ttsinfo;

    public VoiceprintEntity() {
    }

    /**
     * Leaves tags and ttsinfo null until the setters fill them, so readers of getTags must allow
     * null.
     */
    public VoiceprintEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public List<MusicTagInfo> getTags() {
        return tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(List<MusicTagInfo> tags) {
        this.tags = tags;
    }

    public void setTtsinfo(TtsInfo ttsinfo) {
        this.ttsinfo = ttsinfo;
    }
}

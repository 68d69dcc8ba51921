/*
 * A voice-search answer in which respbase decides success and respparam, a MscVaResultInfo,
 * carries the song list.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.voice.msc.MscVaResultInfo;

import java.util.List;

/**
 * Search answer as the speaker's voice search delivers it.
 */
public class SongSearchVboxResult {
    @Expose
    @SerializedName("respbase")
    public SongsearchRespbase respbase;
    @Expose
    @SerializedName("respparam")
    public MscVaResultInfo respparam;

    public boolean isSuccess() {
        // Only the exact code "000000" counts as success; a missing respbase or any other code is
        // a failure.
        return respbase != null && "000000".equals(respbase.returncode);
    }

    public List<Songbaseinfo> getSongBaseInfo() {
        if (respparam == null || respparam.songbaseinfolist == null) {
            // Returns null, not an empty list, when the parameter block or its list is absent, so
            // callers must check for null.
            return null;
        }
        return respparam.songbaseinfolist.songbaseinfo;
    }
}

/*
 * A serializable song record whose constructor sets only the offline-check pair; songname and
 * singername stay null until Gson or a caller fills them.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the app remembers of a song's offline check: when it was asked and the answer (1 offline);
 * in the music store's song list, the song's name and singer.
 */
public class SongInfo implements Serializable {
    @Expose
    @SerializedName("songname")
    public String songname;
    @Expose
    @SerializedName("singername")
    public String singername;
    @Expose
    @SerializedName("qryOfflineTime")
    public long qryOfflineTime;
    @Expose
    @SerializedName("isOffline")
    public int isOffline;

    /**
     * Used when storing an offline answer, for example a query time with 1 for a song found
     * offline; the two getters read these values back.
     */
    public SongInfo(long qryOfflineTime, int isOffline) {
        this.qryOfflineTime = qryOfflineTime;
        this.isOffline = isOffline;
    }

    public long getQryOfflineTime() {
        return qryOfflineTime;
    }

    public int getIsOffline() {
        return isOffline;
    }
}

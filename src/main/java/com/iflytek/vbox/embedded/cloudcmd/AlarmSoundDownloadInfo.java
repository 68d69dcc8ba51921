/*
 * Serialized by Gson under the keys url and alarmid, the latter the same key AlarmEntity uses for
 * its id.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recorded alarm sound the speaker is to download: the phone's address of the file and the alarm it rings for.
 */
public class AlarmSoundDownloadInfo {

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("alarmid")
    @Expose
    public long alarmId;

    public AlarmSoundDownloadInfo(String url, long alarmId) {
        this.url = url;
        this.alarmId = alarmId;
    }
}

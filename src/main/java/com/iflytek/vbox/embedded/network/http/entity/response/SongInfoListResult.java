/*
 * Holds songlist as a list of SongInfoResult; SongListResult wraps it one level deeper.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongInfoListResult {
    @Expose
    @SerializedName("songlist")
    public List<SongInfoResult> SongList;
}

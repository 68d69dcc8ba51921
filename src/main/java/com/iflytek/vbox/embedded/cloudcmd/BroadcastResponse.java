/*
 * Gson target for a response whose "result" array becomes a list of SongEntity, next to any fields
 * inherited from BaseResponse.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.player.model.SongEntity;

import java.util.List;

public class BroadcastResponse extends BaseResponse {

    @SerializedName("result")
    @Expose
    public List<SongEntity> mBroadList;
}

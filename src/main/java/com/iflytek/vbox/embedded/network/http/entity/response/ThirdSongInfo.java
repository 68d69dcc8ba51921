/*
 * A song from an outside source reduced to its id, name and singer name, all read as strings.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThirdSongInfo {
    @Expose
    @SerializedName("songid")
    public String songid;
    @Expose
    @SerializedName("songname")
    public String songname;
    @Expose
    @SerializedName("singername")
    public String singername;
}

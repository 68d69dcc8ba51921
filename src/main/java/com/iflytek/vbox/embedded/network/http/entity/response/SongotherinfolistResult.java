/*
 * Extra song details reached as songotherinfolist.songotherinfo, a list whose entries each hold a
 * lyric address; either layer is null when the reply omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongotherinfolistResult {
    @Expose
    @SerializedName("songotherinfolist")
    public Songotherinfos songotherinfolist;

    public static class Songotherinfos {
        @Expose
        @SerializedName("songotherinfo")
        public List<Songotherinfo> songotherinfo;
    }

    /**
     * lyricinfo is the address of the song's lyric file.
     */
    public static class Songotherinfo {
        @Expose
        @SerializedName("lyricinfo")
        public String lyricinfo;
    }
}

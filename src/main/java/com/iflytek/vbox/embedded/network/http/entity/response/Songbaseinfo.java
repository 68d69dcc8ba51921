package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A song as the search service describes it.
 */
public class Songbaseinfo {
    @Expose
    @SerializedName("songid")
    public String songid;
    @Expose
    @SerializedName("songname")
    public String songname;
    @Expose
    @SerializedName("songremark")
    public String songremark;
    /**
     * Kept as the raw string the service sends; nothing here parses it as a number.
     */
    @Expose
    @SerializedName("hotlevel")
    public String mHotLevel;
    @Expose
    @SerializedName("singerbaseinfolist")
    public SingerbaseinfoList singerbaseinfolist;
    @Expose
    @SerializedName("playinfolist")
    public PlayinfoList playinfolist;
    @Expose
    @SerializedName("copyrightinfos")
    public List<CopyRightInfos> copyrightinfos;

    /**
     * Singer ids joined with ",", the separator RemoteSong's singer fields are split on.
     */
    public String getSingerId() {
        StringBuilder sb = new StringBuilder();
        // With no singers or a missing list the result is an empty string, never null.
        if (singerbaseinfolist != null && singerbaseinfolist.singerbaseinfo != null) {
            for (Singerbaseinfo singer : singerbaseinfolist.singerbaseinfo) {
                // A separator goes before every entry except the first; for example, ids 7 and 9
                // give "7,9".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // A null singerid is appended by StringBuilder as the text "null".
                sb.append(singer.singerid);
            }
        }
        return sb.toString();
    }

    /**
     * Singer names joined with ",".
     */
    public String getSingerName() {
        // The same walk as getSingerId, so the nth name matches the nth id; for example, names A
        // and B give "A,B".
        StringBuilder sb = new StringBuilder();
        if (singerbaseinfolist != null && singerbaseinfolist.singerbaseinfo != null) {
            for (Singerbaseinfo singer : singerbaseinfolist.singerbaseinfo) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(singer.singername);
            }
        }
        return sb.toString();
    }

    public String getSongRemark() {
        return songremark;
    }

    public static class Singerbaseinfo {
        @Expose
        @SerializedName("singerid")
        public String singerid;
        @Expose
        @SerializedName("singername")
        public String singername;
    }

    public static class SingerbaseinfoList {
        @Expose
        @SerializedName("singerbaseinfo")
        public List<Singerbaseinfo> singerbaseinfo;
    }

    public static class PlayinfoList {
        @Expose
        @SerializedName("playinfo")
        public List<PlayInfoResult> playinfo;
    }
}

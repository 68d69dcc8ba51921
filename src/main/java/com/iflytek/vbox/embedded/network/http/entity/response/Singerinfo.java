/*
 * One singer of a search or list reply, with a helper that turns singerpic, either a URL or
 * escaped JSON, into a single picture address.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Singerinfo {
    @Expose
    @SerializedName("singerid")
    public String singerid;
    @Expose
    @SerializedName("singername")
    public String singername;
    @Expose
    @SerializedName("singerpic")
    public String singerpic;
    @Expose
    @SerializedName("songcount")
    public int songcount;

    /**
     * singerpic is a plain URL or an escaped JSON object whose LARGE entry holds the URL.
     */
    public String getSingerPic() {
        if (singerpic == null) {
            return "";
        }
        // Removes every backslash so that escaped JSON such as {\"LARGE\":\"x\"} becomes
        // parseable; a plain URL loses its backslashes too.
        String pic = singerpic.replace("\\", "");
        // Any text starting with http, https included, is returned as the address itself.
        if (pic.startsWith("http")) {
            return pic;
        }
        try {
            SingerPic singerPic = new Gson().fromJson(pic, SingerPic.class);
            return singerPic != null && singerPic.LARGE != null ? singerPic.LARGE : "";
        } catch (JsonSyntaxException e) {
            return "";
        }
    }
}

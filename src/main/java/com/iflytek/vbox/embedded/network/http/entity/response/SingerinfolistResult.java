/*
 * Maps singerinfolist.singerinfo of a reply to a list of Singerinfo; a reply without the outer key
 * leaves singerinfolist null.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingerinfolistResult {
    @Expose
    @SerializedName("singerinfolist")
    public SingerinfoList singerinfolist;

    public static class SingerinfoList {
        @Expose
        @SerializedName("singerinfo")
        public List<Singerinfo> singerinfo;
    }
}

/*
 * Singer details as Gson reads them from a singer reply; SingerInfoResult nests a list of these
 * under data.singers.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * photo is a plain address or the JSON text of a SingerPhoto.
 */
public class SingerInfo {
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("photo")
    public String photo;
}

/*
 * Holds a word's pinyin and the form shown to the user, filled by Gson from the keys pinyin and
 * pinyinshow.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PinYinInfo {
    @Expose
    @SerializedName("pinyin")
    public String pinyin;
    @Expose
    @SerializedName("pinyinshow")
    public String pinyinshow;
}

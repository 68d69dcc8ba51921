/*
 * A pair of texts, one Chinese and one English, each null when its key is absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoeTransinfo {
    @Expose
    @SerializedName("chinesecontent")
    public String chinesecontent;
    @Expose
    @SerializedName("englishcontent")
    public String englishcontent;
}

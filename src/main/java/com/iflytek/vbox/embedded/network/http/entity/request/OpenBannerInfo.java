/*
 * Has only picurl and no constructor; Gson fills it from JSON, and a missing key leaves it null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner of the open platform's recommend page, shown by ADView: its picture's address.
 */
public class OpenBannerInfo {
    @SerializedName("picurl")
    @Expose
    public String picurl;
}

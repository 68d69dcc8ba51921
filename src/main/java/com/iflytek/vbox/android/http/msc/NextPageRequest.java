/*
 * Request body for the following page: the token the previous answer returned and the user it
 * belongs to, both assigned directly.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The next page of an earlier search, named by the page token that search answered with.
 */
public class NextPageRequest {
    @Expose
    @SerializedName("pagetoken")
    public String pageToken;
    @Expose
    @SerializedName("userid")
    public String userId;
}

/*
 * Request body for fetching more of an earlier search: the cursor string that answer returned,
 * plus the wanted play quality. Fields left unset stay null, which Gson by default omits.
 */
package com.iflytek.vbox.android.http.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The next page of an earlier search, named by the qareccontent cursor that search answered with.
 */
public class MSCSearchByQarecContent {
    @Expose
    @SerializedName("qareccontent")
    public String qareccontent;
    @Expose
    @SerializedName("playreslevel")
    public String playreslevel;

    public void setQareccontent(String qareccontent) {
        this.qareccontent = qareccontent;
    }

    public void setPlayreslevel(String playreslevel) {
        this.playreslevel = playreslevel;
    }
}

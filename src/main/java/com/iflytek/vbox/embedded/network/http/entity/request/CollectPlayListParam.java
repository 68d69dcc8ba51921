/*
 * Gson body of a title string and a logo string, both set by the single constructor and sent under
 * those keys.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectPlayListParam {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("logo")
    @Expose
    public String logo;

    public CollectPlayListParam(String title, String logo) {
        this.title = title;
        this.logo = logo;
    }
}

/*
 * Pairs a category's display name with its number; with no constructor, Gson fills both fields and
 * absent keys stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenCategoryInfo {
    @SerializedName("categoryname")
    @Expose
    public String categoryname;

    @SerializedName("categoryno")
    @Expose
    public String categoryno;
}

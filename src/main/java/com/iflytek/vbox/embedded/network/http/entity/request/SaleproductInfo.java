/*
 * Describes a product for display: a picture address, a name, a model and a link. Gson fills it
 * with no constructor, so keys it lacks stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleproductInfo {
    @SerializedName("imgurl")
    @Expose
    public String imgurl;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("productmodel")
    @Expose
    public String productmodel;

    @SerializedName("url")
    @Expose
    public String url;
}

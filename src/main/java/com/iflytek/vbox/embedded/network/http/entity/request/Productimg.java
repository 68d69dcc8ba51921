/*
 * Identifies a product by productid, productcid and source; QryProductimgParam sends a list of
 * these. The constructor sets only the three id fields, and productimg stays null unless it is
 * assigned or filled by Gson.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Productimg {
    @SerializedName("productid")
    @Expose
    public String productid;

    @SerializedName("productcid")
    @Expose
    public String productcid;

    @SerializedName("source")
    @Expose
    public String source;

    @SerializedName("productimg")
    @Expose
    public String productimg;

    public Productimg(String productid, String productcid, String source) {
        this.productid = productid;
        this.productcid = productcid;
        this.source = source;
    }
}

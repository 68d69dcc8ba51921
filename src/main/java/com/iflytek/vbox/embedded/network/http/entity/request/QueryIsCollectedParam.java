/*
 * Asks whether an item is collected, by phone, a type string and the item id; the three are stored
 * as passed and sent under phone, type and id.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryIsCollectedParam {
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("id")
    @Expose
    public String id;

    public QueryIsCollectedParam(String phone, String type, String id) {
        this.phone = phone;
        this.type = type;
        this.id = id;
    }
}

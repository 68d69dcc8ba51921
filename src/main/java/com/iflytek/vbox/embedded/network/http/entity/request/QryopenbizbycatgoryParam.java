/*
 * Wraps one category string as the body's only key, category, stored as passed.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryopenbizbycatgoryParam {
    @SerializedName("category")
    @Expose
    public String category;

    public QryopenbizbycatgoryParam(String category) {
        this.category = category;
    }
}

/*
 * Wraps a keyword for listing a user's open businesses; a null keyword stays null in the object.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QryuseropenbizlistParam {
    @SerializedName("keyword")
    @Expose
    public String keyword;

    public QryuseropenbizlistParam(String keyword) {
        this.keyword = keyword;
    }
}

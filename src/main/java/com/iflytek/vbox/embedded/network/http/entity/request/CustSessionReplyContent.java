/*
 * A pair of Strings, type and answer, that Gson writes under those keys; it is Serializable so the
 * pair can be stored or passed as a whole.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustSessionReplyContent implements Serializable {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("answer")
    @Expose
    public String answer;

    public CustSessionReplyContent(String type, String answer) {
        this.type = type;
        this.answer = answer;
    }
}

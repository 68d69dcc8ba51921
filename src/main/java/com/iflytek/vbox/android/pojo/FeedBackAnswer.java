/*
 * One chat message parsed from JSON, with a helper that gives Gson the list type a push is parsed
 * as.
 */
package com.iflytek.vbox.android.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One message of a feedback conversation, from the user or from the support team (type), with its
 * text and time. A push carries a JSON list of them.
 */
public class FeedBackAnswer {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("time")
    @Expose
    public String time;

    /**
     * The anonymous subclass keeps the generic List<FeedBackAnswer> type, which a plain class
     * literal loses; pass getType() to Gson's fromJson.
     */
    public static TypeToken<List<FeedBackAnswer>> getTypeToken() {
        return new TypeToken<List<FeedBackAnswer>>() {
        };
    }
}

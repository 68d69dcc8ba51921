/*
 * An outgoing one-field request: the constructor sets keyword, and Gson writes it under keyword.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search the speaker runs for the phone.
 */
public class SongSearchKeyEntity {

    @SerializedName("keyword")
    @Expose
    public String keyword;

    /**
     * Stores the keyword as given, without trimming.
     */
    public SongSearchKeyEntity(String keyword) {
        this.keyword = keyword;
    }
}

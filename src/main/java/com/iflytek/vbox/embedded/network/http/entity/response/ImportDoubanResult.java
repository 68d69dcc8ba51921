/*
 * Import result with two counts, playlistnum and songnum.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * 豆瓣导入
 */
public class ImportDoubanResult {
    /**
     * Primitive int counts default to zero when a key is missing, so a zero does not show that the
     * server sent it.
     */
    @Expose
    @SerializedName("playlistnum")
    public int playlistnum;

    @Expose
    @SerializedName("songnum")
    public int songnum;

    public static final TypeToken<ResponseEntity<ImportDoubanResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ImportDoubanResult>>() {
        };
    }
}

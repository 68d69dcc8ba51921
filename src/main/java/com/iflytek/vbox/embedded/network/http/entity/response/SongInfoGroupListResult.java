/*
 * Reply body for song groups, mapping songgrouplist onto SongInfoGroupResult from the request
 * package.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.SongInfoGroupResult;

public class SongInfoGroupListResult {
    @Expose
    @SerializedName("songgrouplist")
    public SongInfoGroupResult SongGroupList;

    /**
     * The anonymous subclass keeps the full generic type ResponseEntity<SongInfoGroupListResult>
     * at run time, which Gson needs to type Result as this class.
     */
    public static final TypeToken<ResponseEntity<SongInfoGroupListResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<SongInfoGroupListResult>>() {
        };
    }
}

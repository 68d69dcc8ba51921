/*
 * Response payload carrying one ColumninfoResult under the JSON key columninfolist.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class ColumninfolistResult {
    @Expose
    @SerializedName("columninfolist")
    public ColumninfoResult columninfolist;


    /**
     * The anonymous subclass keeps the full generic type, so Gson can parse the ResponseEntity
     * wrapper with this payload inside it.
     */
    public static final TypeToken<ResponseEntity<ColumninfolistResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<ColumninfolistResult>>() {
        };
    }
}

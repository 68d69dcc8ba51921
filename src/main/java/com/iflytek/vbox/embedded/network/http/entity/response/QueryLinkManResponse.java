/*
 * Receives contacts as LinkManInfo objects from the linkmaninfos array into mLinkManInfos.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class QueryLinkManResponse {
    @Expose
    @SerializedName("linkmaninfos")
    public List<LinkManInfo> mLinkManInfos;

    /**
     * Supplies ResponseEntity<QueryLinkManResponse> to Gson with its type argument.
     */
    public static final TypeToken<ResponseEntity<QueryLinkManResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QueryLinkManResponse>>() {
        };
    }
}

/*
 * Payload whose columnresinfo key holds a Tagscolumninfolist, which in turn nests a
 * ColumninfoResult under columninfolist.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GettagscloumnresinfoResult {
    @Expose
    @SerializedName("columnresinfo")
    public Tagscolumninfolist columnresinfo;


    /**
     * The token captures ResponseEntity of this type for Gson.
     */
    public static final TypeToken<ResponseEntity<GettagscloumnresinfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GettagscloumnresinfoResult>>() {
        };
    }
}

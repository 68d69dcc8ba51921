/*
 * Payload carrying a BannerList under the key bannerlist, plus the token used to parse it wrapped
 * in ResponseEntity.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetbannerResult {
    @Expose
    @SerializedName("bannerlist")
    public BannerList bannerlist;


    public static final TypeToken<ResponseEntity<GetbannerResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<GetbannerResult>>() {
        };
    }

}

/*
 * Lists services of a category as OpenbizInfo objects under openbizinfos; the same element type
 * appears in the single and by-user replies.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;

import java.util.List;

public class QryopenbizbycatgoryResult {
    @Expose
    @SerializedName("openbizinfos")
    public List<OpenbizInfo> openbizinfos;

    /**
     * Returns a token carrying the wrapper's type argument, needed for Gson to build the inner
     * list.
     */
    public static final TypeToken<ResponseEntity<QryopenbizbycatgoryResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryopenbizbycatgoryResult>>() {
        };
    }
}

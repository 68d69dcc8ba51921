/*
 * Gson reads two lists of OpenbizParam from the request entity package, under sysparams and
 * bizparams. Both lists share the same element type, so code that handles one can handle the
 * other. getTypeToken supplies the wrapped ResponseEntity type.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;

import java.util.List;

/**
 * The settings a service asks for: the system's own and the user's.
 */
public class OpenbizparamInfoResult {
    @Expose
    @SerializedName("sysparams")
    public List<OpenbizParam> sysparams;
    @Expose
    @SerializedName("bizparams")
    public List<OpenbizParam> bizparams;

    public static final TypeToken<ResponseEntity<OpenbizparamInfoResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<OpenbizparamInfoResult>>() {
        };
    }
}

/*
 * Gson reads the useropenbizs array into OpenbizInfo objects, the same type used for a single
 * service and for the services of a category.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;

import java.util.List;

/**
 * The services the user has opened.
 */
public class QryopenbizsbyuseridResult {
    @Expose
    @SerializedName("useropenbizs")
    public List<OpenbizInfo> useropenbizs;

    /**
     * Supplies ResponseEntity<QryopenbizsbyuseridResult> to Gson with its type argument intact.
     */
    public static final TypeToken<ResponseEntity<QryopenbizsbyuseridResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<QryopenbizsbyuseridResult>>() {
        };
    }
}

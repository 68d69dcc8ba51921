/*
 * Reads the account's mapped id from mappedid and a list of VboxIDMappedInfos from
 * vboxmappedinfos.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The account's id on the call service, and the ids of its speakers there.
 */
public class QueryMappedIdResponse {
    @Expose
    @SerializedName("mappedid")
    public String mMappedId;
    @Expose
    @SerializedName("vboxmappedinfos")
    public List<VboxIDMappedInfos> vboxmappedinfos;

    /**
     * Returns the field as it is, so it is null when the reply had no mappedid key.
     */
    public String getMappedId() {
        return mMappedId;
    }

    /**
     * Each call gives a fresh TypeToken that keeps the wrapper's generic type for Gson.
     */
    public static final TypeToken<ResponseEntity<QueryMappedIdResponse>> getTypeToken() {
        return new TypeToken<ResponseEntity<QueryMappedIdResponse>>() {
        };
    }
}

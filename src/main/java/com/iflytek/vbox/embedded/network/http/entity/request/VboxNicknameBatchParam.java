/*
 * Sends a list of speaker ids under the key vboxids, so several speakers are covered by one
 * request.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VboxNicknameBatchParam {
    @SerializedName("vboxids")
    @Expose
    public List<String> vboxids;

    public VboxNicknameBatchParam(List<String> vboxids) {
        this.vboxids = vboxids;
    }
}

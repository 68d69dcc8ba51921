/*
 * Gson body with a single key, nicname, filled from the constructor's only argument.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccVboxNicNameSetReqPram {
    @SerializedName("nicname")
    @Expose
    public String nicname;

    public AccVboxNicNameSetReqPram(String nicname) {
        this.nicname = nicname;
    }
}

/*
 * Gson maps a reply's base block onto these fields: its status flag, return code and description;
 * ResponseEntity reads Status and Returndesc.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespBaseResult {
    @Expose
    @SerializedName("status")
    public boolean Status;
    @Expose
    @SerializedName("returncode")
    public String Returncode;
    @Expose
    @SerializedName("returndesc")
    public String Returndesc;
}

/*
 * Gson model pairing a record type with its content under the keys "type" and "reccontent". The
 * private fields are set only by the constructor and have no getters.
 */
package com.solvirio.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordItem {

    @Expose
    @SerializedName(value = "type")
    private String type = "";
    @Expose
    @SerializedName(value = "reccontent")
    private String recContent = "";

    public RecordItem(String type, String recContent) {
        this.type = type;
        this.recContent = recContent;
    }
}

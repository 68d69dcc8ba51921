/*
 * Gson-mapped device data from an answer: a type string plus a list of items, each carrying one
 * operation value.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A smart-home device an answer is about, with the operations asked of it.
 */
public class ShoperInfo {
    @Expose
    @SerializedName("shopertype")
    public String shopertype;
    @Expose
    @SerializedName("shoperitems")
    public List<ShoperItem> shoperitems;

    /**
     * The comparison ignores case, so "MiBand" matches too, and a null shopertype gives false
     * rather than throwing.
     */
    public boolean isMibandDevice() {
        return "miband".equalsIgnoreCase(shopertype);
    }

    public static class ShoperItem {
        @Expose
        @SerializedName("opvalue")
        public String opvalue;
    }
}

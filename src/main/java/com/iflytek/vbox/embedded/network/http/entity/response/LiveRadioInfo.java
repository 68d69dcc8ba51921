/*
 * Gson reads one live station, and every field stays a string as sent.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live broadcast station; status "0" means it is off the air.
 */
public class LiveRadioInfo implements Serializable {
    @Expose
    @SerializedName("radiono")
    public String radiono;
    @Expose
    @SerializedName("radioname")
    public String radioname;
    @Expose
    @SerializedName("programname")
    public String programname;
    @Expose
    @SerializedName("radiopic")
    public String radiopic;
    @Expose
    @SerializedName("livepath")
    public String livepath;
    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Never returns null: a missing picture becomes the empty string, so callers can pass it on
     * without a null check but must still handle an empty value.
     */
    public String getRadioPicUrl() {
        return radiopic == null ? "" : radiopic;
    }
}

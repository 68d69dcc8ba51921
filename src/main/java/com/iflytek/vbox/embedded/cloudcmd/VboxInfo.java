/*
 * Maps the speaker's self-description from JSON through Gson; the Java names differ from the
 * lowercase JSON keys in places, which @SerializedName bridges. Callers read typeversion and ssid
 * straight from the public fields, since only the other values have getters, and parse a whole
 * reply with getTypeToken.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.UseAreaInfoParam;

/**
 * What the speaker tells of itself: versions, Wi-Fi and where it is used.
 */
public class VboxInfo {

    @SerializedName("typeversion")
    @Expose
    public String typeversion;

    /**
     * The JSON key is "firmwareversion" while the field is camel-case; renaming the field is
     * harmless, but changing the annotation breaks parsing.
     */
    @SerializedName("firmwareversion")
    @Expose
    public String firmwareVersion;

    @SerializedName("vboxversion")
    @Expose
    public String vboxVersion;

    @SerializedName("ringversion")
    @Expose
    public String ringversion;

    @SerializedName("ttsversion")
    @Expose
    public String ttsversion;

    @SerializedName("ssid")
    @Expose
    public String ssid;

    @SerializedName("useareainfo")
    @Expose
    public UseAreaInfoParam useareainfo;

    @SerializedName("vboxname")
    @Expose
    public String vboxName;

    public String getVboxName() {
        return vboxName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getVboxVersion() {
        return vboxVersion;
    }

    public String getRingversion() {
        return ringversion;
    }

    public String getTtsversion() {
        return ttsversion;
    }

    public UseAreaInfoParam getUseareainfo() {
        return useareainfo;
    }

    /**
     * The anonymous subclass keeps the full generic type, BaseResultResponse wrapping VboxInfo,
     * which a plain class literal would lose, so Gson can fill the nested object.
     */
    public static TypeToken<BaseResultResponse<VboxInfo>> getTypeToken() {
        return new TypeToken<BaseResultResponse<VboxInfo>>() {
        };
    }
}

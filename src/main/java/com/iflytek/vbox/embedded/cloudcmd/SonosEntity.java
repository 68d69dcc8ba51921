/*
 * Parsed into the type onGetSonosListResult receives; it holds a default name and a list of
 * devices.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The speakers of another brand on the network and the one used by default.
 */
public class SonosEntity {

    /**
     * The default is named here as a string, while each device also carries its own isdefault
     * flag, and no code ties the two together.
     */
    @SerializedName("defaultsonos")
    @Expose
    public String defaultSonos;

    @SerializedName("sonosdevices")
    @Expose
    public List<SonosInfo> sonosDevices;

    /** One such speaker and what it plays; state "PLAYING" while it plays. */
    public static class SonosInfo {

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("musicname")
        @Expose
        public String musicName;

        @SerializedName("musicsource")
        @Expose
        public String musicSource;

        /**
         * Text, so a check for "PLAYING" is a case-sensitive string match.
         */
        @SerializedName("state")
        @Expose
        public String state;

        @SerializedName("isdefault")
        @Expose
        public boolean isDefaultDevice;
    }
}

/*
 * errorMsg is itself JSON, so reading resCode takes a second parse of that string into
 * JDOpenMiguMusicErrorMsg.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A music service error the speaker ran into; errorMsg holds the service's JSON answer.
 */
public class MiGuSearchErrorMsg {

    @SerializedName("errormsg")
    @Expose
    public String errorMsg;

    /** The service's answer: result code "700002" means its sign-in token has failed. */
    public static class JDOpenMiguMusicErrorMsg {

        /**
         * A string rather than a number, so a check against "700002" is a text match.
         */
        @SerializedName("resCode")
        @Expose
        public String resCode;
    }
}

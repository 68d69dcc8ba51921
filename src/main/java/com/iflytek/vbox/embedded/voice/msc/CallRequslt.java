/*
 * Wraps the intent object of a phone-call dialog reply in an NlpInfo for Gson to parse.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A turn of a phone-call dialog as the speech service reports it.
 */
public class CallRequslt {
    @Expose
    @SerializedName("intent")
    public NlpInfo intent;
}

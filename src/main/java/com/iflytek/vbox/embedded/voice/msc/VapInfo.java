/*
 * Gson-mapped speech item; mCode and mTtsLang read the keys "code" and "ttslang" and stay null
 * when the answer lacks them.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One text to speak; code "01" or "02" marks an answer that failed, ttslang "en" an English text.
 */
public class VapInfo {
    @Expose
    @SerializedName("code")
    public String mCode;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("ttslang")
    public String mTtsLang;}

/*
 * One class serves both directions: a request built with one of three constructors, each filling a
 * different subset of fields, and a reply parsed by Gson through getTypeToken. action travels as a
 * string, such as "1" to add.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * A custom wake word sent to or read from the speaker; action says what to do (1 add, 2 change, 3 delete, 4 test).
 */
public class CustomWakeupWord {

    @SerializedName("word")
    @Expose
    public String word;

    @SerializedName("original")
    @Expose
    public String original;

    @SerializedName("pinyin")
    @Expose
    public String pinyin;

    @SerializedName("pre_pinyin")
    @Expose
    public String pre_pinyin;

    @SerializedName("pinyinshow")
    @Expose
    public String pinyinshow;

    @SerializedName("level")
    @Expose
    public String level;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("action")
    @Expose
    public String action;

    /**
     * The full form, filling all eight fields in declaration order.
     */
    public CustomWakeupWord(String word, String original, String pinyin, String pre_pinyin, String pinyinshow, String level, String url, String action) {
        this.word = word;
        this.original = original;
        this.pinyin = pinyin;
        this.pre_pinyin = pre_pinyin;
        this.pinyinshow = pinyinshow;
        this.level = level;
        this.url = url;
        this.action = action;
    }

    /**
     * Only original and action are set; every other field stays null.
     */
    public CustomWakeupWord(String original, String action) {
        this.original = original;
        this.action = action;
    }

    /**
     * Sets everything but original and pre_pinyin, which stay null.
     */
    public CustomWakeupWord(String word, String pinyin, String pinyinshow, String level, String url, String action) {
        this.word = word;
        this.pinyin = pinyin;
        this.pinyinshow = pinyinshow;
        this.level = level;
        this.url = url;
        this.action = action;
    }

    /**
     * Getters exist for level, pinyinshow and pre_pinyin only; the other fields are read directly.
     */
    public String getLevel() {
        return level;
    }

    public String getPinyinshow() {
        return pinyinshow;
    }

    public String getPre_pinyin() {
        return pre_pinyin;
    }

    public static TypeToken<BaseResultResponse<CustomWakeupWord>> getTypeToken() {
        return new TypeToken<BaseResultResponse<CustomWakeupWord>>() {
        };
    }
}

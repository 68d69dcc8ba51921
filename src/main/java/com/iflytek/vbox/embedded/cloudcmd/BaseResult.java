/*
 * Gson fills returncode, returndesc and an untyped body.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * The result part of a speaker reply that only reports success: return code (0 done) and its description.
 */
public class BaseResult {

    @SerializedName("returncode")
    @Expose
    public int returncode;

    @SerializedName("returndesc")
    @Expose
    public String returndesc;

    @SerializedName("body")
    @Expose
    public Object body;

    /**
     * The anonymous subclass keeps the generic argument at run time, so Gson parses result as a
     * BaseResult rather than a map; the other message types offer the same method.
     */
    public static TypeToken<BaseResultResponse<BaseResult>> getTypeToken() {
        return new TypeToken<BaseResultResponse<BaseResult>>() {
        };
    }
}

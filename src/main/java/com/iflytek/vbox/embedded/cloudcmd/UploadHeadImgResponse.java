/*
 * Maps a JSON reply whose "pics" key holds an array of strings onto a plain Java array through
 * Gson.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The addresses of uploaded head pictures.
 */
public class UploadHeadImgResponse {

    @SerializedName("pics")
    @Expose
    public String[] pics;
}

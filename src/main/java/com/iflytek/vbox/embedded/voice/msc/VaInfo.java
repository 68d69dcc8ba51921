/*
 * Gson-mapped answer payload. Each field reads the JSON key named in its @SerializedName, so
 * mVboxAction comes from "vboxaction", and any key the answer lacks leaves its field null.
 */
package com.iflytek.vbox.embedded.voice.msc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer to speak (vapinfos), with what goes with it: news items, a page to show, a speaker action.
 */
public class VaInfo {
    @Expose
    @SerializedName("service")
    public String service;
    @Expose
    @SerializedName("showurl")
    public String showurl;
    @Expose
    @SerializedName("vboxaction")
    public String mVboxAction;
    @Expose
    @SerializedName("vapinfos")
    public List<VapInfo> vapinfos;
    @Expose
    @SerializedName("newsinfos")
    public List<NewsInfo> newsinfos;}

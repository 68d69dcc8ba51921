/*
 * One banner read from JSON: its name, picture and destination address, plus the source type,
 * number, name and description that tell what to open, and a radio source. Every value is a
 * string, so sourcetype is compared as text, for example "3" rather than 3.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * sourcetype tells what a banner opens: 1 and 2 song lists, 3 a radio, 4 an album, 5 and 6 a web
 * page, 7 a list of the speaker's own service; sourceno and sourcename name the target.
 */
public class BannerInfo implements Serializable {
    @Expose
    @SerializedName("bannername")
    public String bannername;
    @Expose
    @SerializedName("picurl")
    public String picurl;
    @Expose
    @SerializedName("desturl")
    public String desturl;
    @Expose
    @SerializedName("sourcetype")
    public String sourcetype;
    @Expose
    @SerializedName("sourceno")
    public String sourceno;
    @Expose
    @SerializedName("sourcename")
    public String sourcename;
    @Expose
    @SerializedName("sourcedesc")
    public String sourcedesc;
    @Expose
    @SerializedName("radiosource")
    public String radiosource;
}

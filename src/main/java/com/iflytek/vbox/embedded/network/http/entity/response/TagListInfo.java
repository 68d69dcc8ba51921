/*
 * One group of tags in a category reply, with column entries in classinfo and plain tags in
 * taginfos; Gson leaves either list null when the reply omits it.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A group of category tags; columntype "44" groups carry their columns in classinfo.
 */
public class TagListInfo implements Serializable {
    @Expose
    @SerializedName("columntype")
    public String columntype;
    @Expose
    @SerializedName("columnname")
    public String columnname;
    @Expose
    @SerializedName("tagtype")
    public String tagtype;
    @Expose
    @SerializedName("classinfo")
    public List<Columninfo> classinfo;
    @Expose
    @SerializedName("taginfos")
    public List<TagInfo> taginfos;
}

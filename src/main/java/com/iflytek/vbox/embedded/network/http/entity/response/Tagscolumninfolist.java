/*
 * Middle layer mapping columninfolist to a ColumninfoResult; unlike ColumninfolistResult it has no
 * type token of its own.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tagscolumninfolist {
    @Expose
    @SerializedName("columninfolist")
    public ColumninfoResult columninfolist;
}

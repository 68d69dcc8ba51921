/*
 * One user-set parameter of an open business, as listed by ModifyuseropenConfParam and
 * OperuseopenBizParam; other is a fourth free string besides name, type and value.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenuserParam implements Serializable {
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("other")
    @Expose
    public String other;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("value")
    @Expose
    public String value;
}

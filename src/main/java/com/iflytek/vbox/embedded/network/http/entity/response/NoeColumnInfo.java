/*
 * One learning column read by Gson: its identity, text and picture, the shared
 * CompResInfo.ColumnConfig for its more button, and an optional NoeBookInfo. It is Serializable,
 * which requires both nested types to be serializable too, and both are.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoeColumnInfo implements Serializable {
    @Expose
    @SerializedName("columnno")
    public String columnno;
    @Expose
    @SerializedName("columntype")
    public String columntype;
    @Expose
    @SerializedName("columnname")
    public String columnname;
    @Expose
    @SerializedName("columndesc")
    public String columndesc;
    @Expose
    @SerializedName("columnpic")
    public String columnpic;
    @Expose
    @SerializedName("columnconfig")
    public CompResInfo.ColumnConfig columnconfig;
    @Expose
    @SerializedName("noebookinfo")
    public NoeBookInfo noebookinfo;
}

/*
 * Four strings kept as sent. NoeColumnInfo nests this object under noebookinfo, and being
 * Serializable lets it be serialized along with that column.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The lesson a follow-me column reads: book, level, source and unit.
 */
public class NoeBookInfo implements Serializable {
    @Expose
    @SerializedName("book")
    public String book;
    @Expose
    @SerializedName("level")
    public String level;
    @Expose
    @SerializedName("source")
    public String source;
    @Expose
    @SerializedName("unit")
    public String unit;
}

/*
 * One song column entry holding ColumnNo, ColumnName, Columntype, Rescount and columnpics as
 * strings; it is parsed alone through its token or as an element of SongColumnListResult.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * Serializable lets entries go through Java object serialization; every field is a String, so
 * nothing else has to be serializable.
 */
public class SongColumnResult implements Serializable {
    @Expose
    @SerializedName("columnno")
    public String ColumnNo;
    @Expose
    @SerializedName("columnname")
    public String ColumnName;
    @Expose
    @SerializedName("columntype")
    public String Columntype;
    @Expose
    @SerializedName("rescount")
    public String Rescount;
    @Expose
    @SerializedName("columnpics")
    public String columnpics;

    public SongColumnResult () {
        ColumnNo = "";
        ColumnName = "";
        Columntype = "";
        Rescount = "";
        columnpics = "";
    }


    public static final TypeToken<ResponseEntity<SongColumnResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<SongColumnResult>>() {
        };
    }

}

/*
 * Gson fills this list from the columninfo key and leaves it null when the key is missing; Java
 * serialization of it also needs every Columninfo to be serializable.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A list of columns under the key columninfo.
 */
public class ColumninfoResult implements Serializable {
    @Expose
    @SerializedName("columninfo")
    public List<Columninfo> columninfo;
}

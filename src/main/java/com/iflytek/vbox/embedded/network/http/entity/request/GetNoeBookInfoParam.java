/*
 * Request body that sends ColumnNo under the lowercase JSON key "columnno", set by the
 * constructor.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNoeBookInfoParam {
    @SerializedName("columnno")
    @Expose
    public String ColumnNo;


    public GetNoeBookInfoParam(String ColumnNo) {
        this.ColumnNo = ColumnNo;

    }
}

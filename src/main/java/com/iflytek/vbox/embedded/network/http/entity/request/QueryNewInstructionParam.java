/*
 * Holds a province and a city that Gson writes under the JSON keys province and city; the
 * constructor sets both, and either may be null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryNewInstructionParam {
    @SerializedName("province")
    @Expose
    public String province;

    @SerializedName("city")
    @Expose
    public String city;

    public QueryNewInstructionParam(String province, String city) {
        this.province = province;
        this.city = city;
    }
}

/*
 * Carries a search over broadcasts narrowed by province, city, area and keyword, plus a numeric
 * type and a page size; the single constructor sets all six fields.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBroadCastParam {
    @SerializedName("province")
    @Expose
    public String province;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("area")
    @Expose
    public String area;

    @SerializedName("keyword")
    @Expose
    public String keyword;

    /**
     * A primitive int, so unlike the strings it can't be null and is always present in the JSON,
     * even when 0; the same holds for pagesize.
     */
    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("pagesize")
    @Expose
    public int pagesize;

    public GetBroadCastParam(String province, String city, String area, String keyword, int type, int pagesize) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.keyword = keyword;
        this.type = type;
        this.pagesize = pagesize;
    }
}

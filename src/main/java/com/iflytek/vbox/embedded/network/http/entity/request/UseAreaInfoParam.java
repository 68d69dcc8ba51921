/*
 * Set once by the constructor from five strings in the order location, province, city, address and
 * addrname. Gson writes each under its lower-case key, whatever the casing of the Java field.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the speaker is used: "lat,lng" of the place, its province and city, its address and the
 * name given to it.
 */
public class UseAreaInfoParam {
    /**
     * One string holding latitude first, then longitude, joined by a comma.
     */
    @SerializedName("location")
    @Expose
    public String Location;

    @SerializedName("province")
    @Expose
    public String Province;

    @SerializedName("city")
    @Expose
    public String City;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("addrname")
    @Expose
    public String addrname;

    public UseAreaInfoParam(String location, String province, String city, String address, String addrname) {
        this.Location = location;
        this.Province = province;
        this.City = city;
        this.address = address;
        this.addrname = addrname;
    }
}

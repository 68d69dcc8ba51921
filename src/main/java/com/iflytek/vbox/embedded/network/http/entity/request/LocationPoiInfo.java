/*
 * Nested by DevicePoiParams under poiinfo. Every field, coordinates included, is a string, so lat
 * and lng go out as text with whatever digits the caller formats.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chosen place: its name, its address parts and its coordinates as text.
 */
public class LocationPoiInfo {
    @SerializedName("poiname")
    @Expose
    public String poiname;

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("province")
    @Expose
    public String province;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("district")
    @Expose
    public String district;

    @SerializedName("street")
    @Expose
    public String street;

    @SerializedName("streetnumber")
    @Expose
    public String streetnumber;

    @SerializedName("address")
    @Expose
    public String address;

    /**
     * Nothing here parses or range-checks the latitude, so a value such as "31.82" is sent exactly
     * as given; lng is treated the same way.
     */
    @SerializedName("lat")
    @Expose
    public String lat;

    @SerializedName("lng")
    @Expose
    public String lng;

    /**
     * addrname is kept apart from poiname and address, and the constructor takes it last, after
     * lat and lng.
     */
    @SerializedName("addrname")
    @Expose
    public String addrname;

    /**
     * Eleven positional strings in field order, lat before lng; swapping two adjacent ones still
     * compiles but sends the wrong values, since they all share one type.
     */
    public LocationPoiInfo(String poiname, String country, String province, String city, String district, String street, String streetnumber, String address, String lat, String lng, String addrname) {
        this.poiname = poiname;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetnumber = streetnumber;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.addrname = addrname;
    }
}

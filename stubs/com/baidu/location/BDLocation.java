/* Stand-in for the Baidu location SDK (com.baidu.location): one location fix and its address. */
package com.baidu.location;

public class BDLocation {

    /** The address of a fix. */
    public static class Address {
        public String country;
    }

    /**
     * Nothing in this stub sets these, so every fix reads 0 and null, unlike the SDK's class,
     * which has public setters.
     */
    private double latitude;
    private double longitude;
    private float radius;
    private final Address address = new Address();
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public Address getAddress() {
        return address;
    }

    public String getCountry() {
        return address.country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}

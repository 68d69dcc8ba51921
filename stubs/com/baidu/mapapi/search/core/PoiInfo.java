/* Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search): a place found. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}

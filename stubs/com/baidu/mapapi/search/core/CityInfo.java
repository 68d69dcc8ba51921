/* Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search): a city where a keyword has results. */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}

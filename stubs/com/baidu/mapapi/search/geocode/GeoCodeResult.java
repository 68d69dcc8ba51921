/* Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search): the place of an address. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

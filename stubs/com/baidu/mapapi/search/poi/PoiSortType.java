// Stand-in for the Baidu map SDK's PoiSortType: the order of nearby-search results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /**
     * The Baidu SDK also has a comprehensive order; this stub has only the distance order, and
     * Places.near always sorts by distance.
     */
    distance_from_near_to_far
}

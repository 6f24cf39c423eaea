// Stand-in for the Baidu map SDK's PoiDetailResult: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final String address;

    public PoiDetailResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

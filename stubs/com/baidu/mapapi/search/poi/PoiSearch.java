// Stand-in for the Baidu map SDK's PoiSearch: no map service here; it searches the places given to Places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the listener at once, on the calling thread: the places within the radius whose name
     * or address holds the keyword, nearest first, at most pageCapacity; RESULT_NOT_FOUND for none.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        // The answer reaches the listener before this method returns, on the calling thread; the
        // Baidu SDK's PoiSearch queries its online service and answers later.
        List<PoiInfo> found = Places.near(option.location, option.radius, option.keyword);
        if (found.size() > option.pageCapacity) {
            found = found.subList(0, option.pageCapacity);
        }
        PoiResult result = new PoiResult(found);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (listener != null) {
            listener.onGetPoiResult(result);
        }
        return true;
    }

    /** Releases the search: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}

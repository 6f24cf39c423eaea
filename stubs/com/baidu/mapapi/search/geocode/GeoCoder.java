// Stand-in for the Baidu map SDK's GeoCoder: no map service here; it answers from the city and places given to Places.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    /** How far around the point the places of an answer lie, in metres. */
    private static final int AROUND = 1000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the listener at once: the given city and the places around the point, nearest
     * first; RESULT_NOT_FOUND when neither is known.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // The answer reaches the listener before this method returns, on the calling thread; the
        // Baidu SDK's GeoCoder queries its online service and answers later.
        List<PoiInfo> around = Places.near(option.location, AROUND, null);
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, Places.city(), around);
        if (option.location == null || (Places.city() == null && around.isEmpty())) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (listener != null) {
            listener.onGetReverseGeoCodeResult(result);
        }
        return true;
    }

    /** Releases the search: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }
}

// Stand-in only (no such class in the Baidu SDK): the city and places that the stand-in geocoder and POI search know, as a test or run gives them.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static volatile String city;
    private static volatile List<PoiInfo> places = new ArrayList<>();

    /** The city every point lies in (null: unknown) and the places around. */
    public static void give(String city, List<PoiInfo> places) {
        Places.city = city;
        Places.places = new ArrayList<>(places);
    }

    public static String city() {
        return city;
    }

    /**
     * The places within radius metres of center whose name or address holds keyword (any, when
     * keyword is empty), nearest first.
     */
    public static List<PoiInfo> near(final LatLng center, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        if (center == null) {
            return found;
        }
        for (PoiInfo poi : places) {
            boolean matches = keyword == null || keyword.isEmpty()
                    || (poi.name != null && poi.name.contains(keyword))
                    || (poi.address != null && poi.address.contains(keyword));
            if (matches && poi.location != null && DistanceUtil.getDistance(center, poi.location) <= radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location),
                        DistanceUtil.getDistance(center, b.location));
            }
        });
        return found;
    }
}

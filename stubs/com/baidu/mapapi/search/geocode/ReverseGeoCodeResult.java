// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the city and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    /**
     * Holds only city; the SDK's AddressComponent also has province, district, street and
     * streetNumber.
     */
    public static class AddressComponent {
        public String city;
    }

    private final LatLng location;
    private final AddressComponent addressDetail = new AddressComponent();
    private final List<PoiInfo> poiList;

    public ReverseGeoCodeResult(LatLng location, String city, List<PoiInfo> poiList) {
        this.location = location;
        this.addressDetail.city = city;
        this.poiList = poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}

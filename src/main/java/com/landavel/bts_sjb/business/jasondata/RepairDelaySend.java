/*
 * Sends the repair id, a reqTime as a long, a remark, image ids and a location. location starts as
 * an empty object, so callers can set addr and the coordinates on it directly.
 */
package com.landavel.bts_sjb.business.jasondata;

import java.util.ArrayList;

/**
 * Request body for /repair/delay.
 */
public class RepairDelaySend extends JsondataSend {
    public String userId;
    public long repairId;
    public Location location = new Location();
    public String remark;
    public ArrayList<Long> imageIds = new ArrayList<>();
    public long reqTime;

    public static class Location {
        public String addr;
        public double latitude;
        public double longitude;
    }
}

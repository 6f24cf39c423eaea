/*
 * Sets reqTime, a long, on the repair order named by repairId.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/settime.
 */
public class RepairSetTimeSend extends JsondataSend {
    public String userId;
    public long repairId;
    public long reqTime;
}

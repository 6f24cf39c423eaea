package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/receive: the master takes the order.
 */
public class RepairReceiveSend extends JsondataSend {
    public String userId;
    public long repairId;
}

/*
 * Identifies the repair to load by repairId, together with the requesting user.
 */
package com.landavel.bts_sjb.business.jasondata;

/**
 * Request body for /repair/detailnew.
 */
public class RepairDetailNewSend extends JsondataSend {
    public String userId;
    public long repairId;
}
